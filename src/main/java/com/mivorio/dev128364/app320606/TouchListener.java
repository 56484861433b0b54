/*
 * Zooms the image view by the ratio of the current to the previous finger span, around the
 * gesture's focus point.
 */
package com.mivorio.dev128364.app320606;

/**
 * Scales the image with the pinch, around the fingers' focus.
 */
final class TouchListener extends SimpleTwoPointerGestureListener {
	private final ImageViewTouch imageView;

	TouchListener(ImageViewTouch imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onGestureEvent(TwoPointerGestureDetector detector) {
		// An event with a previous span of 0 is not handled; a span of 120 after 100 scales by
		// 1.2.
		return detector.getPrevSpan() > 0 && scaleBy(detector.getSpan() / detector.getPrevSpan(), detector.focusX, detector.focusY);
	}

	boolean scaleBy(float factor, float focusX, float focusY) {
		imageView.zoomTo(imageView.getScale() * factor, focusX, focusY);
		return true;
	}
}
