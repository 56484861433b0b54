/*
 * Clears the podcast's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev128364.app320606;

import android.content.DialogInterface;

final class PodcastCancelListener implements DialogInterface.OnCancelListener {

    final Podcast7329 podcast;

    PodcastCancelListener(Podcast7329 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        podcast.showingTrackInfo = false;
    }
}
