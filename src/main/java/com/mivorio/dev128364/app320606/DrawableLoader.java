/*
 * Background worker that drains IconLoader's pending icon requests. A request is served from the
 * owner's cache when possible. Otherwise the drawable is read from the owner's TypedArray of
 * icons, stored in the cache and delivered to the request's target through the owner's handler.
 * The context and the icons are held through reference objects whose get can return null, so the
 * icons are reloaded from the context's resources when needed.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class DrawableLoader implements Runnable
{
    final IconLoader owner;
    
    private DrawableLoader(IconLoader iconLoader) {
        super();
        this.owner = iconLoader;
    }
    
    DrawableLoader(IconLoader iconLoader, byte unused) {
        this(iconLoader);
    }
    
    public final void run() {
        // Locking on this loader lets only one thread run the drain loop at a time. Requests are
        // taken from the front of the list.
        synchronized (this) {
            while (this.owner.pending.size() > 0) {
                final IconRequest iconRequest = this.owner.pending.remove(0);
                if (iconRequest != null) {
                    // An index that is present but mapped to null does not count as cached and
                    // falls through to a fresh load.
                    if (this.owner.cache.contains(iconRequest.index) && this.owner.cache.get(iconRequest.index) != null) {
                        this.owner.handler.post(new DrawableFetchRunnable(this, iconRequest));
                        continue;
                    }
                    Object contextRef = null;
                    if (this.owner.contextRef != null) {
                        contextRef = this.owner.contextRef.get();
                    }
                    Object iconsRef = null;
                    if (this.owner.iconsRef != null) {
                        iconsRef = this.owner.iconsRef.get();
                    }
                    // Icons are reloaded only while the context is still reachable; if neither is
                    // available, the request is dropped without a callback.
                    if (iconsRef == null && contextRef != null) {
                        this.owner.reloadIcons(((Context)contextRef).getResources());
                        if (this.owner.iconsRef != null) {
                            iconsRef = this.owner.iconsRef.get();
                        }
                    }
                    // The index must be non-negative, below the fixed bound and below the array
                    // length. Example: with 10 icons, index 9 loads, while index 10 is skipped
                    // with no callback.
                    if (contextRef != null && iconsRef != null && iconRequest != null && iconRequest.index >= 0 && iconRequest.index < 16777215 && iconRequest.index < ((TypedArray)iconsRef).length()) {
                        Drawable drawable = null;
                        try {
                            drawable = ((TypedArray)iconsRef).getDrawable(iconRequest.index);
                        }
                        catch (Resources.NotFoundException ex) {}
                        if (drawable != null) {
                            this.owner.cache.put(iconRequest.index, drawable);
                            // Delivery is posted rather than called, so the target runs on the
                            // handler's thread, not on this worker.
                            this.owner.handler.post(new DrawableCallbackRunnable(this, iconRequest, drawable));
                        }
                    }
                }
            }
        }
    }
}
