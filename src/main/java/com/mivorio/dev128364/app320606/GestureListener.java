package com.mivorio.dev128364.app320606;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap steps the zoom (ImageViewTouch.computeZoom); a drag past the touch slop moves a
 * zoomed image.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final ImageViewTouch imageView;

	GestureListener(ImageViewTouch imageView) {
		this.imageView = imageView;
		// Three steps from 1 reach the maximum zoom.
		imageView.panStep = imageView.getMaxZoom() / 3f;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		imageView.zoomTo(imageView.computeZoom(imageView.getScale(), imageView.getMaxZoom()), 200f);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
		if (!imageView.moved && Math.abs(move.getX() - down.getX()) < imageView.touchSlop
				&& Math.abs(move.getY() - down.getY()) < imageView.touchSlop) {
			return false;
		}
		imageView.moved = true;
		if (imageView.getScale() > 1) imageView.panBy(distanceX, distanceY);
		return true;
	}
}
