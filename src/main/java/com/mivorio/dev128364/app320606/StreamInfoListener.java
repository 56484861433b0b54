/*
 * Applies stream information to the playing item and keeps polling. A non-empty song title
 * replaces the item's name when it differs, and the next stream info request is scheduled at the
 * interval for the current connection speed. Any other outcome stops stream polling and hands over
 * to a metadata request on metadataSource, if one is set.
 */
package com.mivorio.dev128364.app320606;

final class StreamInfoListener implements StreamInfoCallback
{
    final AudioService service;
    
    StreamInfoListener(final AudioService service) {
        super();
        this.service = service;
    }
    
    public final void onStreamInfo(final StreamInfo info) {
        // The finished task is cleared first, on every path, before any new request is scheduled.
        this.service.clearStreamInfoTask();
        if (info != null && info != StreamInfo.empty()) {
            final String songTitle = info.getSongTitle();
            if (songTitle != null && !"".equals(songTitle)) {
                if (this.service.currentItem == null || !songTitle.equals(this.service.currentItem.getTitle())) {
                    final AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.name = songTitle;
                    this.service.currentItem = builder.build();
                    this.service.updateNowPlaying(this.service.getNowPlayingInfo(), this.service.getCurrentTrackIndex());
                    this.service.notifyTrackChanged();
                }
                // The next request is scheduled even when the title did not change.
                this.service.scheduleStreamInfoRequest(this.service.currentItem.getUri(), NetworkState.isFastConnection(this.service) ? AudioService.STREAM_INFO_INTERVAL_FAST : AudioService.STREAM_INFO_INTERVAL_SLOW);
                return;
            }
        }
        // no usable stream info: fall back to a metadata request
        if (this.service.metadataSource != null) {
            this.service.requestMetadata(this.service.metadataSource.getUri());
        }
    }
}
