/*
 * Routes a click on the episode's play control to playOrDownload, reading playMode at click time
 * rather than when the listener was built.
 */
package com.mivorio.dev128364.app320606;

import android.view.View;

/**
 * Passes the current playMode to playOrDownload.
 */
final class EpisodePlayClickListener implements View.OnClickListener {
    final Podcast7329_Episode episode;

    EpisodePlayClickListener(Podcast7329_Episode episode) {
        this.episode = episode;
    }

    @Override
    public void onClick(View v) {
        episode.playOrDownload(episode.playMode);
    }
}
