package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Looks up a screen kind's action bar background: the colour resource actionbar_&lt;key&gt;.
 */
final class StyleHelper {
	/** Null when the app has no colour for the key. */
	Drawable getStyle(Context context, String key) {
		int id = context.getResources().getIdentifier("actionbar_" + key, "color", context.getPackageName());
		return id == 0 ? null : new ColorDrawable(context.getResources().getColor(id));
	}
}
