package com.mivorio.dev128364.app320606;

import android.app.Activity;

/**
 * Stand-in for the choice of banner ad network: ad services are not rebuilt, so there is no
 * current network and the lifecycle calls have nothing to do.
 */
final class AdNetworkSelector {
	private static boolean backPress;

	static void onStart() {
	}

	static void setBackPress(boolean backPress) {
		AdNetworkSelector.backPress = backPress;
	}

	static void onActivityStarted(Activity activity) {
	}

	static void onPause() {
	}

	static void onActivityResumed(Activity activity) {
	}

	static void onActivityStopped(Activity activity) {
	}

	AdNetwork getCurrentNetwork() {
		return null;
	}
}
