/*
 * Sends a click on its view to the episode's pausePlayback; which view was clicked is ignored.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;

/**
 * The button hands off to pausePlayback.
 */
final class EpisodePauseClickListener implements View.OnClickListener {

    final Podcast7329_Episode episode;

    EpisodePauseClickListener(Podcast7329_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onClick(View v) {
        episode.pausePlayback();
    }
}
