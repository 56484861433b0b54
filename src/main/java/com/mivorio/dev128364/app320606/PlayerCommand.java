package com.mivorio.dev128364.app320606;

/**
 * What can be asked of the player; PlayerControl says which its state allows.
 */
enum PlayerCommand {
	START, PAUSE, SEEK_TO
}
