package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
    final DrawableLoader loader;
    final Handler handler;
    final ArrayList<IconRequest> pending;
    Thread thread;
    
    WeakReference<Context> contextRef = null;
    WeakReference<TypedArray> iconsRef = null;

    private int iconsResId = 0;

    /**
     * Creates the worker thread but does not start it.
     */
    IconLoader(DrawableCache drawableCache, Context context) {
        this.handler = new Handler();
        this.loader = new DrawableLoader(this, (byte) 0);
        this.thread = new Thread(this.loader);
        this.cache = drawableCache;
        this.pending = new ArrayList<IconRequest>();

        this.iconsResId = R.array.activity_000_icons;

        contextRef = new WeakReference<Context>(context);

        // Extract our built-in icons, just once now...
        Resources res = context.getResources(); 
        if(res != null){
        	// Held only weakly, so the array can be collected before recycleIcons reaches it. In
        	// that case recycle is skipped.
        	this.iconsRef = new WeakReference<TypedArray>(res.obtainTypedArray(R.array.activity_000_icons));
        }
    }
    
    public final void recycleIcons() {
    if(this.iconsRef != null){
    	TypedArray ta = this.iconsRef.get();
    	if(ta != null){
    		ta.recycle();
    	}
    	// A recycled array must not be recycled or read again.
    	this.iconsRef = null;
    }
	}

	/**
	 * Recycles the current array before obtaining a new one from iconsResId. With null Resources
	 * no array is held.
	 */
	public final void reloadIcons(Resources res) {
		recycleIcons();
		if(res != null){
			this.iconsRef = new WeakReference<TypedArray>(res.obtainTypedArray(this.iconsResId));
		}
	}
    
    final DrawableCache cache;
}
