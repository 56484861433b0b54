/*
 * An action to apply to a single View.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;

public interface ViewAction {

	public void apply(View v);
}
