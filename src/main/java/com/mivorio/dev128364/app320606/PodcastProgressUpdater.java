/*
 * Updates the podcast's seek bar and current time from the audio service, then reposts
 * updateRunnable after one second while playback continues. Without a seek bar it calls
 * refreshProgressState instead, and without a service it does nothing.
 */
package com.mivorio.dev128364.app320606;

final class PodcastProgressUpdater implements Runnable {
    final Podcast7329 podcast;

    PodcastProgressUpdater(Podcast7329 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void run() {
        if (podcast.audioService != null) {
            if (podcast.seekBar != null) {
                int position = podcast.audioService.getPosition();
                // -1 is treated as no position: the bar receives it unchanged and the text shows
                // 0:00.
                if (position != -1) {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTimeText(TimeFormatter.formatPosition(position));
                } else {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTimeText("0:00");
                }
                if (podcast.audioService.isPlaying()) {
                    podcast.seekBar.postDelayed(podcast.updateRunnable, 1000);
                }
            } else {
                podcast.refreshProgressState();
            }
        }
    }
}
