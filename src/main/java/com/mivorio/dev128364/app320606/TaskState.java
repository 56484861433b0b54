package com.mivorio.dev128364.app320606;

/**
 * The state of a playlist load, save or expansion.
 */
enum TaskState {
	PENDING, RUNNING, DONE, ERROR, CANCELLED
}
