/*
 * Tells scrolling parents whether the image can still pan sideways, so horizontal drags go to the
 * image only while it is zoomed in and wider than the view.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ImageViewTouchViewPager extends ImageViewTouch {

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
        // Uses baseScale, the resting scale, so an image at scale 1 or below never claims a
        // horizontal drag.
        if(baseScale <= 1.0){
            return false;
        }
		
        int viewWidth = getWidth();
        RectF r = getBitmapRect(); 
        
        if (r.width() < viewWidth)
            return false;
        
        RectF newRect = new RectF(direction, 0, 0, 0);
        ScrollEdge edge = ScrollEdge.NONE;
        
        if (direction < 0)
        	edge = ScrollEdge.RIGHT;
        else if (direction > 0)
        	edge = ScrollEdge.LEFT;
        
        updateRect(r, newRect);
        
        // The scroll is refused when updateRect leaves the one-step shift at 0 for a nonzero
        // direction; a direction of 0 skips this check and returns true.
        if (newRect.left == 0 && edge != ScrollEdge.NONE) {
			return false;
		}

		return true;
	}
}
