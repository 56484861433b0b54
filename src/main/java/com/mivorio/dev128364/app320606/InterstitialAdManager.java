package com.mivorio.dev128364.app320606;

/**
 * Stand-in for the interstitial ad manager: ad services are not rebuilt, so its provider is the
 * inactive NoAdProvider.
 */
final class InterstitialAdManager {
	private static final InterstitialProvider provider = new NoAdProvider();

	static void onStart() {
	}

	static void onDestroy() {
	}

	static void onActivityStarted() {
	}

	static void onActivityResumed() {
	}

	static void onActivityStopped() {
	}

	static void onBackPressed() {
	}

	static InterstitialProvider getProvider() {
		return provider;
	}
}
