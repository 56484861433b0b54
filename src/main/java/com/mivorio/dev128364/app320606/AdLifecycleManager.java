package com.mivorio.dev128364.app320606;

/**
 * Stand-in for the ad session's lifecycle: ad services are not rebuilt, so there is nothing to do.
 */
final class AdLifecycleManager {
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
}
