/*
 * Applies drags on the episode's seek bar, counting only user touches. The audio service seeks
 * only when this episode is the track it is currently playing. In either case the position is
 * shown as time text and written to the cache under the episode's URI.
 */
package com.mivorio.dev128364.app320606;

import android.widget.SeekBar;

final class EpisodeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final Podcast7329_Episode episode;

    EpisodeSeekListener(Podcast7329_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean fromTouch) {
        if (fromTouch && episode.audioService != null) {
            boolean isCurrentTrack = false;
            if (episode.playlist != null) {
                isCurrentTrack = episode.playlist.isCurrentPlaylist(episode.audioService.getPlaylist());
                if (isCurrentTrack) {
                    if (episode.audioService.getCurrentTrackIndex() != episode.trackIndex) {
                        isCurrentTrack = false;
                    }
                }
            }
            // For another track the drag just moves the bar, and playback stays where it is.
            if (isCurrentTrack) {
                episode.audioService.seekTo(position);
            }
            episode.setCurrentTime(TimeFormatter.formatPosition(position));
            if (episode.audioCache != null) {
                // Stored even when no seek happened, so the cache holds the chosen position for
                // this episode.
                episode.audioCache.putInt(episode.getCurrentUri(), position);
            }
        }
    }

}
