/*
 * Refreshes the episode's seek bar and time text from the audio service once a second. Each run
 * reposts only while the service is playing, so pausing ends the cycle after one last update.
 */
package com.mivorio.dev128364.app320606;

final class EpisodeProgressUpdater implements Runnable {
    final Podcast7329_Episode episode;
    EpisodeProgressUpdater(Podcast7329_Episode episode) {
        this.episode = episode;
    }

        @Override
        public void run() {
            // Nothing happens when the service is idle; a paused service still gets one update.
            if (episode.seekBar != null && episode.audioService != null && (episode.audioService.isPlaying() || episode.audioService.isPaused())) {
                boolean isCurrentTrack = false;
                if (episode.playlist != null) {
                    isCurrentTrack = episode.playlist.isCurrentPlaylist(episode.audioService.getPlaylist());
                    if (isCurrentTrack) {
                        // Both the playlist and trackIndex must match, so a screen for another
                        // episode of the same list is never moved.
                        if (episode.audioService.getCurrentTrackIndex() != episode.trackIndex) {
                            isCurrentTrack = false;
                        }
                    }
                }
                if (isCurrentTrack) {
                    int position = episode.audioService.getPosition();
                    // Zero or negative positions show as the start, 0:00.
                    if (position > 0) {
                        episode.seekBar.setProgress(position);
                        episode.setCurrentTime(TimeFormatter.formatPosition(position));
                    } else {
                        episode.seekBar.setProgress(0);
                        episode.setCurrentTime("0:00");
                    }
                }
                if (episode.audioService.isPlaying()) {
                    // Schedules the episode's positionUpdater one second later; nothing is
                    // reposted once playback pauses or stops.
                    episode.seekBar.postDelayed(episode.positionUpdater, 1000);
                }
            }
        }
}
