package com.mivorio.dev128364.app320606;

/**
 * How an ad panel leaves the screen after it has been shown.
 */
public enum TransitionType {
	NONE, DOWN, UP
}
