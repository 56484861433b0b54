/*
 * Clears showingTrackInfo when any button of the dialog this listener is attached to is pressed,
 * whichever button it is.
 */
package com.mivorio.dev128364.app320606;

import android.content.DialogInterface;

final class PodcastDismissListener implements DialogInterface.OnClickListener {

    final Podcast7329 podcast;

    PodcastDismissListener(Podcast7329 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        podcast.showingTrackInfo = false;
    }
}
