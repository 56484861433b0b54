/*
 * Blinks the podcast screen's current-time view by applying the shared timeVisible flag and then
 * flipping it, so consecutive runs alternate visible and invisible; it never reposts itself.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;

final class PodcastBlinkRunnable implements Runnable {
    final Podcast7329 podcast;

    PodcastBlinkRunnable(Podcast7329 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void run() {
        if (podcast.timeCurrentView != null) {
            // The blink phase flips after every run.
            if (podcast.timeVisible) {
                podcast.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                podcast.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            podcast.timeVisible = !podcast.timeVisible;
        }
    }
}
