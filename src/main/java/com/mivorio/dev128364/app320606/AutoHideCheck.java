package com.mivorio.dev128364.app320606;

import android.app.Activity;

/**
 * Local switch: whether a shown ad panel slides out of sight after a while.
 */
final class AutoHideCheck {
	private AutoHideCheck() {
	}

	static boolean isAllowed(Activity activity) {
		return true;
	}
}
