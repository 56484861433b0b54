/*
 * Receives the TrackTags read for an audio file.
 */
package com.mivorio.dev128364.app320606;

interface TrackInfoCallback {
	void onTrackInfo(TrackTags trackInfo);
}
