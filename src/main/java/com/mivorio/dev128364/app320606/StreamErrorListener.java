/*
 * Reacts to stream information. An online stream that was not aborted resets the player to
 * Stopped, broadcasts that state and posts the service's updateRunnable 100 ms later. An offline
 * stream reports the offline message. A missing answer, an empty answer or an aborted preparation
 * reports an access error.
 */
package com.mivorio.dev128364.app320606;

final class StreamErrorListener implements StreamInfoCallback
{
    final AudioService service;
    
    StreamErrorListener(final AudioService service) {
        super();
        this.service = service;
    }
    
    public final void onStreamInfo(final StreamInfo info) {
        // The != compares identity with the object that StreamInfo.empty() returns.
        if (info != null && info != StreamInfo.empty()) {
            if (!info.isOnline()) {
                this.service.handleError(this.service.getString(R.string.shoutcast_stream_offline));
            }
            else if (!this.service.preparationAborted) {
                this.service.handler.postDelayed(this.service.updateRunnable, 100L);
                this.service.player.reset();
                this.service.state = PlaybackState.Stopped;
                this.service.broadcastPlaybackState();
            }
            else {
                this.service.handleError(this.service.getString(R.string.error_accessing_audio_file));
            }
        }
        else {
            this.service.handleError(this.service.getString(R.string.error_accessing_audio_file));
        }
    }
}
