package com.mivorio.dev128364.app320606;

/**
 * How an episode is played: streamed, or downloaded first. The names are the values of the
 * DEFAULT_PLAY_MODE preference.
 */
enum PlayMode {
	STREAM, DOWNLOAD
}
