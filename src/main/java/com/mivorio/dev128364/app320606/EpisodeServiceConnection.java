/*
 * Handles binding to the audio service for an episode screen and decides what the service should
 * play. With an episode playlist, the service adopts that list and plays if it had nothing. If it
 * already holds the same list, the episode takes the service's instance, and otherwise the service
 * switches only when its own list is not preparing, playing or paused. Without an episode
 * playlist, the screen takes over the service's playlist when it is non-empty, the session state
 * matches and the playlist names this class or its package. Disconnect clears the reference and
 * the bound flag.
 */
package com.mivorio.dev128364.app320606;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeServiceConnection implements ServiceConnection {

    final Podcast7329_Episode episode;

    EpisodeServiceConnection(Podcast7329_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Bound to the audio service; get its instance from the binder
        ServiceBinder binder = (ServiceBinder) service;
        episode.audioService = (AudioService) binder.getService();
        if (episode.audioService != null) {
            episode.audioServiceBound = true;
            // The seek bar is set from the service before the playlist logic below may start
            // playback.
            episode.updateSeekBar();

            boolean executePlaylist = episode.audioService != null && episode.playlist != null;
            if (executePlaylist) {
                Playlist currentPlaylist = episode.audioService.getPlaylist();
                if (currentPlaylist == null || currentPlaylist.size() == 0) {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.play();
                } else {
                    if (episode.playlist.isCurrentPlaylist(currentPlaylist)) {
                        // Taking the service's instance makes later index and state reads here see
                        // live playback.
                        episode.playlist = currentPlaylist;
                    } else {
                        // If the state of the current list is preparing, playing or paused
                        // don't play this one. Otherwise fallthrough and start playback
                        PlaybackState state = currentPlaylist.getState();
                        if (state != PlaybackState.Preparing && state != PlaybackState.Playing && state != PlaybackState.Paused) {
                            // Otherwise fallthrough and play
                            episode.audioService.setPlaylist(episode.playlist);
                            episode.audioService.play();
                        }
                    }
                }
                // Rebuilt in every case of this branch, since playback may just have started or
                // the list changed.
                episode.invalidateOptionsMenu();
                // The time blinks only when this track is the paused current one.
                if (episode.audioService != null && episode.playlist.getCurrentIndex() == episode.trackIndex && episode.audioService.state == PlaybackState.Paused) {
                    AudioItem item = episode.playlist.getCurrentItem();
                    if (item != null) {
                        if (AudioItem.isSame(item, episode.audioService.getCurrentItem())) {
                            episode.startBlinking();
                        }
                    }
                }
            } else {
                Playlist pl = episode.audioService.getPlaylist();
                // The session state is compared as the raw number 2; only then is the running
                // playlist adopted.
                if (pl != null && pl.size() > 0 && episode.audioService.getSessionState() == 2) {
                    String myClass = episode.getClass().getName();
                    // Either the exact class name recorded in the playlist, or its package name
                    // contained in this class's name, is enough.
                    if (myClass.equals(pl.getClassName()) || myClass.contains(pl.getPackageName())) {
                        episode.playlist = pl;
                        episode.showTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        episode.audioServiceBound = false;
        episode.audioService = null;
    }
}
