/*
 * Sends touch events to the platform ScaleGestureDetector and passes each scale step, with its
 * focus point, to the listener inherited from TouchController.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The pinch as the platform's ScaleGestureDetector recognises it.
 */
final class ModernTouchController extends TouchController {
	private final ScaleGestureDetector detector;

	ModernTouchController(Context context) {
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector scale) {
				// When the listener returns false, the detector keeps adding to the factor from
				// its previous span rather than starting over.
				return listener.scaleBy(scale.getScaleFactor(), scale.getFocusX(), scale.getFocusY());
			}
		});
	}

	@Override
	boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	boolean isInProgress() {
		return detector.isInProgress();
	}
}
