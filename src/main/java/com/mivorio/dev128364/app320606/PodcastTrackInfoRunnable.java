/*
 * Shows the track info dialog for one item without tags, taking title and description from the
 * item and leaving artist, album, year and shoutcast empty. Unlike the callback path,
 * prepareTrackInfoDialog runs before the fields are filled.
 */
package com.mivorio.dev128364.app320606;

final class PodcastTrackInfoRunnable implements Runnable {
    final Podcast7329 podcast;
    final AudioItem item;

    PodcastTrackInfoRunnable(Podcast7329 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public void run() {
        podcast.removeDialog(Podcast7329.DIALOG_GETTING_TRACK_INFO);
        podcast.clearTrackInfo(podcast);
        podcast.prepareTrackInfoDialog(podcast);
        podcast.trackInfoTitle = this.item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = this.item.getDescription();
        podcast.refreshTrackInfoView(podcast);
        podcast.showingTrackInfo = true;
        podcast.showDialog(Podcast7329.DIALOG_TRACK_INFO);
    }
}
