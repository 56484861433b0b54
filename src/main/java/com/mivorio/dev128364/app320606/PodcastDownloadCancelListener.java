/*
 * Cancelling the waiting dialog cancels the running track info load with interruption allowed,
 * resets the track info state and removes DIALOG_GETTING_TRACK_INFO. With no load task it does
 * nothing.
 */
package com.mivorio.dev128364.app320606;

import android.content.DialogInterface;

final class PodcastDownloadCancelListener implements DialogInterface.OnCancelListener {

    final Podcast7329 podcast;

    PodcastDownloadCancelListener(Podcast7329 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (podcast.trackInfoLoadTask != null) {
            podcast.trackInfoLoadTask.cancel(true);
            podcast.prepareTrackInfoDialog(podcast);
            podcast.clearTrackInfo(podcast);
            podcast.removeDialog(Podcast7329.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
