/*
 * Toggles the episode's current-time text between visible and invisible on each run, applying the
 * shared timeVisible flag and then flipping it; it never reposts itself.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;

final class EpisodeBlinkRunnable implements Runnable {
    final Podcast7329_Episode episode;

    EpisodeBlinkRunnable(Podcast7329_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void run() {
        if (episode.currentTimeText != null) {
            // The blink phase flips after every run.
            if (episode.timeVisible) {
                episode.currentTimeText.setVisibility(View.VISIBLE);
            } else {
                episode.currentTimeText.setVisibility(View.INVISIBLE);
            }
            episode.timeVisible = !episode.timeVisible;
        }
    }
}
