/*
 * Removes the waiting dialog and shows a long toast saying the track info could not be loaded,
 * using the podcast as context.
 */
package com.mivorio.dev128364.app320606;

import android.widget.Toast;

final class PodcastTrackInfoErrorRunnable implements Runnable {
    final Podcast7329 podcast;

    PodcastTrackInfoErrorRunnable(Podcast7329 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void run() {
        podcast.removeDialog(Podcast7329.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
