/*
 * Delivers an already cached drawable. When it runs on the handler it looks up the request's index
 * in the owner's cache again; a null target or a cache miss at that moment means no callback.
 */
package com.mivorio.dev128364.app320606;

import android.graphics.drawable.Drawable;

final class DrawableFetchRunnable implements Runnable
{
    final DrawableLoader loader;
    final IconRequest request;
    
    DrawableFetchRunnable(final DrawableLoader loader, final IconRequest request) {
        super();
        this.loader = loader;
        this.request = request;
    }
    
    public final void run() {
        if (this.request.target != null) {
            final Drawable cached;
            if ((cached = this.loader.owner.cache.get(this.request.index)) != null) {
                this.request.target.onDrawableLoaded(cached);
            }
        }
    }
}
