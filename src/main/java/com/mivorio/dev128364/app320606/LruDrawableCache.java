/*
 * Implements DrawableCache on Picasso's LruCache, keying bitmaps by the decimal string of the
 * resource id, so id 42 is stored under "42". Reads wrap the stored bitmap in a new BitmapDrawable
 * using resources from a weakly held context.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruDrawableCache implements DrawableCache {
	private final LruCache lruCache;
    
	// Weak reference to the context, which is only used to retrieve resources.
	private WeakReference<Context> contextRef = null;

    public LruDrawableCache(Context context) {
        this.lruCache = new LruCache(context);
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public final Drawable get(int resId) {
        Resources res = null;
        BitmapDrawable d = null;
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        if(context != null){
        	res = context.getResources();
        }
        Bitmap bitmap = this.lruCache.get(Integer.toString(resId));
        
        // If the context has been collected, res stays null and get returns null even though a
        // bitmap is cached.
        if (bitmap != null && res != null) {
            d = new BitmapDrawable(res, bitmap);
        }

        return d;
    }

    @Override
    public final void put(int resId, Drawable d) {
        Bitmap bitmap = null;

        // A BitmapDrawable's own bitmap is stored as it is; any other drawable is drawn into a new
        // bitmap.
        if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)d).getBitmap();
        } else {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();

            // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, get 1 pixel,
            // since createBitmap rejects zero or negative sizes.
            if (w <= 0) {
                w = 1;
            }

            if (h <= 0) {
                h = 1;
            }

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas, or draw would paint using whatever bounds the drawable
            // already had.
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        }

        if (bitmap != null) {
            this.lruCache.set(Integer.toString(resId), bitmap);
        }
    }

    @Override
    public final boolean contains(int resId) {
        // Checks presence without needing the context, so this can be true while get returns null.
        Bitmap bitmap = this.lruCache.get(Integer.toString(resId));

        return bitmap != null;
    }
}
