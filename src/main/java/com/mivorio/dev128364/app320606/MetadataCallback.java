package com.mivorio.dev128364.app320606;

/**
 * Receives a stream's title: the song title, and a text to fall back on without one.
 */
interface MetadataCallback {
	void onMetadata(String primary, String fallback);
}
