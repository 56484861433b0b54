/*
 * Scrolls the given ScrollView to the podcast's saved trackInfoScrollY, reading that value when
 * run rather than when built; x stays 0.
 */
package com.mivorio.dev128364.app320606;

import android.widget.ScrollView;

final class PodcastScrollRunnable implements Runnable {
    final Podcast7329 podcast;
    final ScrollView view;

    PodcastScrollRunnable(Podcast7329 podcast, ScrollView view) {
        this.podcast = podcast;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.scrollTo(0, podcast.trackInfoScrollY);
    }
}
