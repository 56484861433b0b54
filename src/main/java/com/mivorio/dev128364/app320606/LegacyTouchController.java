/*
 * Turns raw touch events into pinch steps for the listener inherited from TouchController. A
 * second finger going down starts a gesture with a copy of that event as its reference. Each later
 * move with at least two fingers is passed to the listener through the detector. Any finger
 * lifting, or a cancel, resets the detector.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The pinch for platforms without ScaleGestureDetector: TwoPointerGestureDetector measures each
 * move of two fingers against the last one the listener took.
 */
final class LegacyTouchController extends TouchController {
	private final TwoPointerGestureDetector detector;

	LegacyTouchController(Context context) {
		detector = new TwoPointerGestureDetector(context, null);
	}

	@Override
	boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				detector.reset();
				// Only exactly two fingers start a pinch, so a third finger going down does not
				// start one.
				if (event.getPointerCount() == 2) {
					detector.currentEvent = MotionEvent.obtain(event);
					detector.inProgress = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (detector.inProgress && event.getPointerCount() >= 2) {
					detector.updateState(event);
					// The reference copy is replaced only when the listener takes the step.
					// Otherwise the next move is measured from the same older event, so small
					// moves add up. The old copy is recycled before the new one is taken.
					if (listener.onGestureEvent(detector)) {
						detector.currentEvent.recycle();
						detector.currentEvent = MotionEvent.obtain(event);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				detector.reset();
				break;
		}
		// Always true, so the view keeps getting the rest of the gesture's events.
		return true;
	}

	@Override
	boolean isInProgress() {
		return detector.inProgress;
	}
}
