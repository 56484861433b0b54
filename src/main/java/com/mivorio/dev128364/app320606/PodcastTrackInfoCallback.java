/*
 * Fills the podcast's track info fields for one item once tags arrive, then shows the track info
 * dialog. Title and description come from the item. Artist, album and year come from the tags, or
 * are empty when the tags are null. The waiting dialog is removed first, and
 * prepareTrackInfoDialog runs only after the fields are set and the view refreshed.
 */
package com.mivorio.dev128364.app320606;

final class PodcastTrackInfoCallback implements TrackInfoCallback {

    final Podcast7329 podcast;
    final AudioItem item;

    PodcastTrackInfoCallback(Podcast7329 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackTags trackInfo) {
        podcast.removeDialog(Podcast7329.DIALOG_GETTING_TRACK_INFO);
        Podcast7329.clearTrackInfo(podcast);
        podcast.trackInfoTitle = this.item.getTitle();
        if (trackInfo != null) {
            podcast.trackInfoArtist = trackInfo.getArtist();
            podcast.trackInfoAlbum = trackInfo.getAlbum();
            podcast.trackInfoYear = trackInfo.getYear();
        } else {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = this.item.getDescription();
        podcast.refreshTrackInfoView(podcast);
        podcast.showingTrackInfo = true;
        podcast.prepareTrackInfoDialog(podcast);
        podcast.showDialog(Podcast7329.DIALOG_TRACK_INFO);
    }
}
