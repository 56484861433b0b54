/*
 * Callback that receives a Drawable once loading has finished.
 */
package com.mivorio.dev128364.app320606;

import android.graphics.drawable.Drawable;

public interface DrawableTarget {
    void onDrawableLoaded(Drawable d);
}
