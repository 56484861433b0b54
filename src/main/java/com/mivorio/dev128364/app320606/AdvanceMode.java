package com.mivorio.dev128364.app320606;

/**
 * Who moves to the next episode: the user (MANUAL) or the end of an episode (AUTOMATIC).
 */
enum AdvanceMode {
	MANUAL, AUTOMATIC
}
