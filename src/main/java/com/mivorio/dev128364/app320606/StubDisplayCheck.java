package com.mivorio.dev128364.app320606;

import android.app.Activity;

/**
 * Local switch: whether an ad panel may be inflated into its layout stub.
 */
final class StubDisplayCheck {
	private StubDisplayCheck() {
	}

	static boolean isAllowed(Activity activity) {
		return true;
	}
}
