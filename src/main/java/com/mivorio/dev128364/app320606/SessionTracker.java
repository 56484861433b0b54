package com.mivorio.dev128364.app320606;

import android.app.Activity;

/**
 * Stand-in for the analytics session hook: analytics is a service that is not rebuilt, so
 * starting a screen's session does nothing.
 */
final class SessionTracker {
	static void start(Activity activity) {
	}
}
