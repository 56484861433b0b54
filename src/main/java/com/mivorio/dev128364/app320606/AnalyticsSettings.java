package com.mivorio.dev128364.app320606;

/**
 * Stand-in for the analytics opt-in setting: analytics is not rebuilt, so it is always off.
 */
final class AnalyticsSettings {
	static boolean load() {
		return false;
	}
}
