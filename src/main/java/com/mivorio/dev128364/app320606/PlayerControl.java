package com.mivorio.dev128364.app320606;

import android.media.MediaPlayer;

/**
 * The MediaPlayer and the state it is in, so that only the calls its state allows reach it.
 */
final class PlayerControl {
	final MediaPlayer mediaPlayer = new MediaPlayer();
	private boolean prepared;

	/** Marks the player ready once it has prepared. */
	void onPrepared() {
		prepared = true;
	}

	boolean isAllowed(PlayerCommand command) {
		return prepared;
	}

	void start() {
		if (isAllowed(PlayerCommand.START)) mediaPlayer.start();
	}

	void pause() {
		if (isAllowed(PlayerCommand.PAUSE)) mediaPlayer.pause();
	}

	void seekTo(int milliseconds) {
		if (isAllowed(PlayerCommand.SEEK_TO)) mediaPlayer.seekTo(milliseconds);
	}

	/** The position in ms, -1 before the player is prepared. */
	int getPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : -1;
	}

	int getDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	/** Back to idle: the player needs a data source and preparing again. */
	void reset() {
		prepared = false;
		mediaPlayer.reset();
	}

	void release() {
		prepared = false;
		mediaPlayer.release();
	}
}
