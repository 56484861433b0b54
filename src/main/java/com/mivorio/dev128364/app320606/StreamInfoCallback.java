/*
 * Receives the StreamInfo that a live stream lookup produced.
 */
package com.mivorio.dev128364.app320606;

interface StreamInfoCallback {
	void onStreamInfo(StreamInfo info);
}
