/*
 * Applies the result of a metadata lookup to AudioService. A non-empty title replaces the current
 * item's name, refreshes the now-playing info and announces the track change.
 */
package com.mivorio.dev128364.app320606;

final class MetadataResultListener implements TrackInfoCallback
{
    final AudioService service;
    
    MetadataResultListener(final AudioService service) {
        super();
        this.service = service;
    }
    
    public final void onTrackInfo(final TrackTags trackTags) {
        // Without a title tag the item stays as it is. finishMetadataTask runs in both cases.
        if (trackTags != null && trackTags.getTitle().length() > 0) {
            // AudioItem is rebuilt rather than edited: the builder copies every field and only
            // name changes.
            final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.name = trackTags.getTitle();
            this.service.currentItem = builder.build();
            this.service.updateNowPlaying(this.service.getNowPlayingInfo(), this.service.getCurrentTrackIndex());
            this.service.notifyTrackChanged();
        }
        this.service.finishMetadataTask();
    }
}
