/*
 * Keeps the podcast screen's link to the bound audio service. On connect it stores the service,
 * marks it bound and refreshes the screen from it; on disconnect it clears both.
 */
package com.mivorio.dev128364.app320606;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the audio service for the podcast list: the list's twin of
 * EpisodeServiceConnection.
 */
final class PodcastAudioConnection implements ServiceConnection {
	final Podcast7329 podcast;

	PodcastAudioConnection(Podcast7329 podcast) {
		this.podcast = podcast;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		podcast.audioService = (AudioService) ((ServiceBinder) service).getService();
		podcast.serviceBound = true;
		// The sync runs only when the screen set needsPlaylistSync, and it runs before the refresh
		// calls below read the service.
		if (podcast.needsPlaylistSync) podcast.syncServicePlaylist(podcast.playlist);
		podcast.showTrackTitle(podcast.audioService.getCurrentTrackName());
		podcast.refreshPlaylistState();
		podcast.refreshProgressState();
		// The menu is prepared again now that audioService is set.
		podcast.invalidateOptionsMenu();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		podcast.serviceBound = false;
		podcast.audioService = null;
	}
}
