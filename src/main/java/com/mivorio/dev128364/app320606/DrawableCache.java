/*
 * Stores and looks up Drawables keyed by an int resource id.
 */
package com.mivorio.dev128364.app320606;

import android.graphics.drawable.Drawable;

public interface DrawableCache {
    Drawable get(int resId);

    void put(int resId, Drawable d);

    boolean contains(int resId);
}
