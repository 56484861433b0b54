/*
 * How a playlist's episodes are ordered; PlaylistFile stores the value by its name.
 */
package com.mivorio.dev128364.app320606;

enum PlaybackOrder {
	SEQUENTIAL, SHUFFLE
}
