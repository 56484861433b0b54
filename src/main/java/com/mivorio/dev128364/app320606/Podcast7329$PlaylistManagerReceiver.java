/*
 * Applies the playlist manager's results to the Podcast7329 activity. A loaded or expanded
 * playlist is read from the manager's static current playlist. It is given repeat off and the
 * activity's playback order, handed to the audio service and the list adapter, and the options
 * menu is rebuilt. A loaded playlist is also saved back. A not-loaded result starts an expansion,
 * whose result comes back here as expanded or as an error.
 */
package com.mivorio.dev128364.app320606;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates the podcast list when the playlist manager has loaded, expanded or
 * failed to handle the playlist.
 */
public class Podcast7329$PlaylistManagerReceiver extends BroadcastReceiver {
	final Podcast7329 podcast;

	/**
	 * @param instance the podcast activity to update
	 */
	public Podcast7329$PlaylistManagerReceiver(Podcast7329 instance) {
		super();
		this.podcast = instance;
	}

	/**
	 * Called when the playlist manager sends a broadcast.
	 * @param  context the application context
	 * @param  intent the broadcast intent, which may contain additional data
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Worked out before the playlist field is replaced, so it tests the old playlist: true
			// when the service has no playlist or its playlist contains the old one.
			boolean needsSync = podcast.audioService != null && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().contains(podcast.playlist));
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaybackOrder order = podcast.getPlaybackOrder();
			// Static value shared with the manager. When it is null, the broadcast changes
			// nothing.
			Playlist newPlaylist = Podcast7329_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				podcast.playlist = newPlaylist;
				podcast.playlist.setRepeatMode(repeatMode);
				podcast.playlist.setOrder(order);
				// syncServicePlaylist hands the list to the service too, keeping the service's
				// current track where it can be found.
				podcast.syncServicePlaylist(podcast.playlist);
				podcast.refreshListAdapter(podcast.getListView());
				podcast.savePlaylist();
				if (needsSync) {
					podcast.audioService.setPlaylist(podcast.playlist);
					podcast.audioService.resetPlayer();
				}
				podcast.invalidateOptionsMenu();
			}
		} else if ("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No usable saved file, so the list is rebuilt from resources; expandPlaylist shows
			// the refresh progress that the expanded or error branch hides.
			podcast.expandPlaylist();
		} else if ("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean needsSync = podcast.audioService != null && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().contains(podcast.playlist));
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaybackOrder order = podcast.getPlaybackOrder();
			Playlist newPlaylist = Podcast7329_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				podcast.playlist = newPlaylist;
				podcast.playlist.setRepeatMode(repeatMode);
				podcast.playlist.setOrder(order);
				podcast.syncServicePlaylist(podcast.playlist);
				podcast.refreshListAdapter(podcast.getListView());
				if (needsSync) {
					podcast.audioService.setPlaylist(podcast.playlist);
					podcast.audioService.resetPlayer();
				}
				podcast.invalidateOptionsMenu();
			}
			// Hidden even when the manager has no playlist, so the spinner stops after every
			// expansion result.
			podcast.hideRefreshProgress();
		} else if ("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do when the playlist has been saved
		} else if ("com.mivorio.dev128364.app320606.Podcast7329.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusName = intent.getStringExtra("com.mivorio.dev128364.app320606.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// valueOf throws IllegalArgumentException when the extra names no PlaylistStatus
				// constant.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch(status) {
				case ERROR_EXPANDING:
					podcast.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
