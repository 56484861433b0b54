/*
 * Posted to the owner's handler with a freshly loaded drawable, it hands the drawable to the
 * request's target. Nothing is delivered when the target is null.
 */
package com.mivorio.dev128364.app320606;

import android.graphics.drawable.Drawable;

final class DrawableCallbackRunnable implements Runnable
{
    final DrawableLoader loader;
    final IconRequest request;
    final Drawable drawable;
    
    DrawableCallbackRunnable(final DrawableLoader loader, final IconRequest request, final Drawable drawable) {
        super();
        this.loader = loader;
        this.request = request;
        this.drawable = drawable;
    }
    
    public final void run() {
        if (this.request.target != null) {
            this.request.target.onDrawableLoaded(this.drawable);
        }
    }
}
