package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image fits the view at scale 1 and can be zoomed (up to getMaxZoom) and
 * moved within the view.
 */
public abstract class ImageViewTouchBase extends ImageView {
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final Handler handler = new Handler();

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		initialize();
	}

	protected void initialize() {
	}

	/** Called on every change of the scale. */
	protected void onScaleChanged(float scale) {
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		suppMatrix.reset();
		fitToView();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitToView();
	}

	/** The base matrix shows the whole image centred in the view. */
	private void fitToView() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0) return;
		RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		baseMatrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		apply();
	}

	private void apply() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	/** The zoom over the fitted image: 1 shows the whole image. */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMaxZoom() {
		return 3f;
	}

	/** Zooms at once to the scale, keeping the point at (centerX, centerY) in place. */
	void zoomTo(float scale, float centerX, float centerY) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, centerX, centerY);
		apply();
		center();
		onScaleChanged(getScale());
	}

	/** Eases to the scale around the view's centre over the duration. */
	void zoomTo(final float scale, final float durationMs) {
		final long start = SystemClock.uptimeMillis();
		final float from = getScale();
		handler.post(new Runnable() {
			@Override
			public void run() {
				float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - start);
				zoomTo(from + EasingFunctions.easeOutCubic(elapsed, scale - from, durationMs), getWidth() / 2f, getHeight() / 2f);
				if (elapsed < durationMs) handler.postDelayed(this, 16);
			}
		});
	}

	/** Moves the image by a scroll (View's convention: negative towards the left and top edges). */
	void panBy(float scrollX, float scrollY) {
		RectF scroll = new RectF(scrollX, scrollY, 0, 0);
		updateRect(getBitmapRect(), scroll);
		suppMatrix.postTranslate(-scroll.left, -scroll.top);
		apply();
	}

	/** Where the image is in the view, null without one. */
	public RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) return null;
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		displayMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Limits a scroll (left and top, in View's convention) to what keeps the image covering the
	 * view, or centred along a side where it is smaller: 0 at an edge it cannot pass.
	 */
	void updateRect(RectF bitmapRect, RectF scrollRect) {
		scrollRect.left = -clamp(-scrollRect.left, bitmapRect.left, bitmapRect.right, getWidth());
		scrollRect.top = -clamp(-scrollRect.top, bitmapRect.top, bitmapRect.bottom, getHeight());
	}

	private static float clamp(float move, float start, float end, float size) {
		if (end - start <= size) return 0;
		return Math.max(size - end, Math.min(-start, move));
	}

	/** Keeps the image covering the view, or centred along a side where it is smaller. */
	private void center() {
		RectF rect = getBitmapRect();
		if (rect == null) return;
		float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left : clamp(0, rect.left, rect.right, getWidth());
		float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top : clamp(0, rect.top, rect.bottom, getHeight());
		suppMatrix.postTranslate(dx, dy);
		apply();
	}
}
