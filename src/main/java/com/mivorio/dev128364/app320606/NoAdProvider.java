/*
 * An InterstitialProvider with no ad: isLoaded and showFullscreen return false, and loadAd does
 * nothing.
 */
package com.mivorio.dev128364.app320606;

import android.app.Activity;

public final class NoAdProvider extends InterstitialProvider {
	@Override
	protected final boolean isLoaded() {
		return false;
	}

	@Override
	protected final boolean showFullscreen(Activity activity) {
		return false;
	}

	@Override
	protected final void loadAd() {
		
	}
}
