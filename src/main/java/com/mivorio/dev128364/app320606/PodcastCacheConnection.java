/*
 * Handles binding to the audio cache service for the podcast list. Connect stores the service,
 * asks it to load the cache file and refreshes playlist state. It marks the audio service resumed
 * when that service plays this playlist, and gives the adapter the cache so rows show their
 * status. Disconnect clears the bound flag, refreshes state and removes the cache from the
 * adapter, which blanks every row's status.
 */
package com.mivorio.dev128364.app320606;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheConnection implements ServiceConnection {

    final Podcast7329 podcast;

    PodcastCacheConnection(Podcast7329 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Bound to the cache service; get its instance from the binder
        ServiceBinder binder = (ServiceBinder) service;
        podcast.audioCacheService = (AudioCacheService) binder.getService();
        podcast.audioCacheBound = true;
        podcast.audioCacheService.requestAudio("Podcast7329_cache.dat");
        podcast.refreshPlaylistState();
        if (podcast.audioService != null && podcast.playlist != null && podcast.playlist.isCurrentPlaylist(podcast.audioService.getPlaylist())) {
            podcast.audioService.setResumed(true);
        }
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null) {
            // setCacheListener also redraws the list.
            adapter.setCacheListener(podcast.audioCacheService);
        }
        Podcast7329.onAudioCacheConnected(podcast);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        podcast.audioCacheBound = false;
        Podcast7329.onAudioCacheDisconnected(podcast);
        podcast.refreshPlaylistState();
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null) {
            adapter.setCacheListener(null);
        }
    }

}
