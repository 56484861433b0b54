/*
 * Handles binding to the audio cache service for an episode screen. On connect it stores the
 * service on the episode and asks it to load the cache file. It then refreshes the download state
 * of the shown track and restores that track's saved position, unless the audio service is already
 * playing that very track. On disconnect it clears the reference and the bound flag.
 */
package com.mivorio.dev128364.app320606;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection implements ServiceConnection {

    final Podcast7329_Episode episode;

    EpisodeCacheConnection(Podcast7329_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Bound to the cache service; get its instance from the binder
        ServiceBinder binder = (ServiceBinder) service;
        episode.audioCache = (AudioCacheService) binder.getService();
        episode.cacheServiceBound = true;
        if (episode.audioCache != null) {
            episode.audioCache.requestAudio("Podcast7329_cache.dat");
            if (episode.playlist != null) {
                // trackIndex selects the episode shown on screen, which need not be the track the
                // service is playing.
                AudioItem item = episode.playlist.getItem(episode.trackIndex);
                if (item != null) {
                    episode.updateDownloadState(item.getUri());

                    if (episode.audioService != null) {
                        boolean updateSeek = true;
                        boolean isCurrentTrack = false;
                        if (episode.playlist != null) {
                            isCurrentTrack = episode.playlist.isCurrentPlaylist(episode.audioService.getPlaylist());
                            if (isCurrentTrack) {
                                // The live player owns the position of the track it is on, so
                                // restoring a stored one there would move the seek bar away from
                                // playback; any other track gets its saved position.
                                if (episode.audioService.getCurrentTrackIndex() == episode.trackIndex) {
                                    updateSeek = false;
                                }
                            }
                        }
                        if (updateSeek) {
                            episode.restoreProgress( item.getUri());
                        }
                    } else {
                        episode.restoreProgress( item.getUri());
                    }
                }
                episode.updateDownloadItems();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        episode.cacheServiceBound = false;
        episode.audioCache = null;
    }
}
