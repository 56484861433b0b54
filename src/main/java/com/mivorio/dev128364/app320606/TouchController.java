package com.mivorio.dev128364.app320606;

import android.view.MotionEvent;

/**
 * Recognises a two-finger pinch in the touch events and tells the listener how to scale.
 */
abstract class TouchController {
	TouchListener listener;

	abstract boolean onTouchEvent(MotionEvent event);

	abstract boolean isInProgress();
}
