/*
 * Deferred call that asks AudioService for the metadata of the captured track string when it runs.
 */
package com.mivorio.dev128364.app320606;

final class MetadataRequestRunnable implements Runnable
{
    final AudioService service;
    final String track;
    
    MetadataRequestRunnable(final AudioService service, final String track) {
        super();
        this.service = service;
        this.track = track;
    }
    
    public final void run() {
        this.service.requestMetadata(this.track);
    }
}
