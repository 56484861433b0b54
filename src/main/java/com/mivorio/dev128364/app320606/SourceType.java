package com.mivorio.dev128364.app320606;

/**
 * Where an episode's audio comes from: an address, a file on the device, an asset of the app or
 * a live stream. The names are the values of the track types resource.
 */
enum SourceType {
	URI, FILE, ASSET, LIVE;

	boolean isLive() {
		return this == LIVE;
	}
}
