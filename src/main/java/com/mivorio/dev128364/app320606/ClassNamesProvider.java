/*
 * Supplies an array of class names for a given Android Context.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;

public interface ClassNamesProvider {
    String[] getClassNamesArray(final Context context);
}
