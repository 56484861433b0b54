/*
 * Deferred call that asks AudioService for stream info on the captured track string when it runs.
 */
package com.mivorio.dev128364.app320606;

final class StreamInfoRequestRunnable implements Runnable
{
    final AudioService service;
    final String track;
    
    StreamInfoRequestRunnable(final AudioService service, final String track) {
        super();
        this.service = service;
        this.track = track;
    }
    
    public final void run() {
        this.service.requestStreamInfo(this.track);
    }
}
