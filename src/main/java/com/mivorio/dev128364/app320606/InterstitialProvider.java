package com.mivorio.dev128364.app320606;

import android.app.Activity;

/**
 * A source of full-screen ads.
 */
public abstract class InterstitialProvider {
	protected abstract boolean isLoaded();

	protected abstract boolean showFullscreen(Activity activity);

	protected abstract void loadAd();

	/** Shows a loaded ad; false when none is loaded. */
	boolean show(Activity activity) {
		return isLoaded() && showFullscreen(activity);
	}
}
