/*
 * Delivers a loaded Drawable to an ImageView only while the view still carries the matching
 * request id as its tag, reaching the view through a soft reference.
 */
package com.mivorio.dev128364.app320606;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewTarget implements DrawableTarget {
    private final SoftReference<ImageView> viewRef;
    private final int requestId;

    public ImageViewTarget(ImageView view, int requestId) {
        this.viewRef = new SoftReference<ImageView>(view);
        this.requestId = requestId;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        ImageView view = this.viewRef.get();

        if (view != null) {
            Object tag = view.getTag();

            if (tag != null && tag instanceof Integer) {
                int id = (Integer) tag;

                // If the view was retagged, say from 5 to 7, target 5's drawable is dropped.
                // Clearing the tag makes any later delivery for the same id a no-op.
                if (id == this.requestId) {
                    view.setTag(null);
                    view.setImageDrawable(drawable);
                }
            }
        }
    }
}
