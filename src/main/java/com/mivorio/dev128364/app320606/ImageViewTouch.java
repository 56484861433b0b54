/*
 * Zoomable image view driven by touch. Each event goes first to touchController for pinches, and
 * to gestureDetector only while no pinch is in progress. baseScale records the scale the image
 * rests at. When a finger lifts, the scale is pulled back into the range from 1 to the maximum
 * zoom.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Zoomable ImageView driven by touch gestures
 */
public class ImageViewTouch extends ImageViewTouchBase {
    protected GestureDetector gestureDetector;
    protected GestureListener gestureListener;
    protected TouchListener touchListener;

    protected int touchSlop;
    
    TouchController touchController;
    protected float baseScale;
    
    protected float panStep;
    protected int scrollDirection;
    protected boolean moved;
	
	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Steps the zoom up and then wraps around: with panStep 0.5 and maxZoom 3, scale 1 gives 1.5,
	 * and scale 2.5 (2.5+1 > 3) gives 3 and flips the direction; the next call returns 1 and
	 * resets the direction.
	 */
	protected final float computeZoom(float scale, float maxZoom) {
		if (scrollDirection == 1) {
			if (scale + panStep * 2 <= maxZoom)
				return scale + panStep;

			scrollDirection = -1;
			return maxZoom;
		}

		scrollDirection = 1;
		return 1;
	}

	@Override
	protected final void initialize() {
		super.initialize();

		touchSlop = ViewConfiguration.getTouchSlop();

		gestureListener = new GestureListener(this);
		touchListener = new TouchListener(this);

		// Use the multi-touch controller on API 8 and later
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
	        touchController = new LegacyTouchController(getContext());
	        gestureDetector = new GestureDetector(getContext(), gestureListener);
		}
		else {
	        touchController = new ModernTouchController(getContext());
	        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
		}
		touchController.listener = touchListener;
		
		baseScale = 1;
		scrollDirection = 1;
		
	}

	@Override
	protected final void onScaleChanged(float scale) {
		super.onScaleChanged(scale);
		// During a pinch, baseScale keeps the scale the pinch started from.
		if (!touchController.isInProgress())
			baseScale = scale;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchController.onTouchEvent(event);
		
		if (!touchController.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}

		// ACTION_MASK strips the pointer index, so a second finger's down and up events also match
		// these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// The pinch has ended: the scale the image rests at is recorded.
			baseScale = getScale();
			// Scales below 1 snap back in 50, and scales above the maximum take 500 to return.
			if (getScale() < 1) {
				zoomTo(1, 50);
			}
			if (getScale() > getMaxZoom()) {
				zoomTo(getMaxZoom(), 500);
			}
			break;
		}
		
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
