package com.mivorio.dev128364.app320606;

import android.content.Context;

/**
 * An episode's state in the download cache and in playback.
 */
enum CacheState {
	NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, PLAYING, STREAMING, PAUSED, STOPPED, CANCELLED, ERROR;

	/** The text shown for the state; empty for NONE. */
	String getLabel(Context context) {
		return context.getResources().getStringArray(R.array.cache_state_labels)[ordinal()];
	}
}
