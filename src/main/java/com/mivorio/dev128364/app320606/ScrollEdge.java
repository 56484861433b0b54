package com.mivorio.dev128364.app320606;

/**
 * The edge of a zoomed image that a swipe reaches.
 */
enum ScrollEdge {
	NONE, LEFT, RIGHT
}
