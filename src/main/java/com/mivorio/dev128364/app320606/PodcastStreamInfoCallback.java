/*
 * Shows a live stream's status in the podcast screen's track info dialog, or shows a toast when no
 * status came.
 */
package com.mivorio.dev128364.app320606;

import android.widget.Toast;

/**
 * The live-stream twin of PodcastTrackInfoCallback: fills the track info from the stream's
 * status and shows dialog 2 in place of dialog 3.
 */
final class PodcastStreamInfoCallback implements StreamInfoCallback {
	final Podcast7329 podcast;
	final AudioItem item;

	PodcastStreamInfoCallback(Podcast7329 podcast, AudioItem item) {
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public void onStreamInfo(StreamInfo info) {
		// The waiting dialog is removed and old track info is cleared before either outcome, so a
		// failure shows no stale fields.
		podcast.removeDialog(Podcast7329.DIALOG_GETTING_TRACK_INFO);
		Podcast7329.clearTrackInfo(podcast);
		// null and the instance returned by StreamInfo.empty() both count as failure; the check
		// compares by identity.
		if (info == null || info == StreamInfo.empty()) {
			Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
			return;
		}
		podcast.trackInfoTitle = item.getTitle();
		// Artist, album and year are left blank for a stream.
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		// An online stream shows the station name and song title joined by a space.
		podcast.trackInfoShoutcast = info.isOnline() ? info.getStationName() + " " + info.getSongTitle()
				: podcast.getString(R.string.shoutcast_stream_offline);
		podcast.trackInfoDescription = item.getDescription();
		podcast.refreshTrackInfoView(podcast);
		podcast.showingTrackInfo = true;
		podcast.prepareTrackInfoDialog(podcast);
		podcast.showDialog(Podcast7329.DIALOG_TRACK_INFO);
	}
}
