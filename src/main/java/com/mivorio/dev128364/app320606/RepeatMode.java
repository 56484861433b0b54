package com.mivorio.dev128364.app320606;

/**
 * What follows the end of an episode: stop, the same episode, or the next one round the list.
 */
enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
