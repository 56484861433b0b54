package com.mivorio.dev128364.app320606;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Updates the podcast list when the audio service reports a state change,
 * a new playback position or an error.
 */
public class Podcast7329$AudioServiceReceiver extends BroadcastReceiver {
	final Podcast7329 podcast;

	/**
	 * @param instance the podcast activity to update
	 */
	public Podcast7329$AudioServiceReceiver(Podcast7329 instance) {
		super();
		this.podcast = instance;
	}

	/**
	 * Called when the audio service sends a broadcast.
	 * @param  context the application context
	 * @param  intent the broadcast intent, which may contain additional data
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String errorMessage;
		String action = intent.getAction();
		// Broadcasts are ignored unless the service is playing this screen's playlist.
		if (podcast.isPlaylistPlaying()) {
			if ("com.mivorio.dev128364.app320606.broadcast.STATE_CHANGED".equals(action)) {
				BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				podcast.refreshProgressState();
			} else if ("com.mivorio.dev128364.app320606.broadcast.POSITION_CHANGED".equals(action)) {
				// seekBar is null after onStop, so position updates are dropped then.
				if (podcast.seekBar != null) {
					int seekPos = intent.getIntExtra("com.mivorio.dev128364.app320606.extra.SEEK_POSITION", 0);
					podcast.seekBar.setProgress(seekPos);
					// The same position value drives both the bar and the time label.
					String timeString = TimeFormatter.formatPosition(seekPos);
					if (podcast.timeCurrentView == null) {
						podcast.timeCurrentView = (TextView)podcast.findViewById(R.id.time_current);
					}
					if (podcast.timeCurrentView != null) {
						podcast.timeCurrentView.setText(timeString);
					}
				}
			} else if ("com.mivorio.dev128364.app320606.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				// Nothing to do when the now playing text changes
			} else if ("com.mivorio.dev128364.app320606.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to do when the track changes
			} else if ("com.mivorio.dev128364.app320606.broadcast.ERROR".equals(action)) {
				errorMessage = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					// Error text replaces the track title.
					podcast.showTrackTitle(errorMessage);
				}
			}
		}
	}

}
