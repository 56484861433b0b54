/*
 * Receives whether a background file deletion succeeded.
 */
package com.mivorio.dev128364.app320606;

public interface FileDeleteListener {
	public void onResult(boolean deleted);
}
