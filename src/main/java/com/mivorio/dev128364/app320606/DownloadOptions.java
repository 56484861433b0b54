package com.mivorio.dev128364.app320606;

/**
 * Whether an episode downloads by itself or only on request.
 */
enum DownloadOptions {
	ON_REQUEST, AUTOMATIC;

	boolean isEnabled() {
		return this == AUTOMATIC;
	}
}
