package com.mivorio.dev128364.app320606;

/**
 * How a playlist is expanded from its resources: on the user's request.
 */
enum ExpandMode {
	MANUAL
}
