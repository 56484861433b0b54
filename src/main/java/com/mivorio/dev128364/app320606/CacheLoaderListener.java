/*
 * Forwards cache state changes through the loader receiver's owning service. It always broadcasts
 * the change first, then calls the service's listener when one is set.
 */
package com.mivorio.dev128364.app320606;

final class CacheLoaderListener implements CacheListener
{
    final AudioCacheService.AudioCacheLoaderReceiver receiver;
    
    CacheLoaderListener(final AudioCacheService.AudioCacheLoaderReceiver receiver) {
        super();
        this.receiver = receiver;
    }
    
    public final void onStateChanged(final String key, final CacheState cacheState) {
        this.receiver.service.broadcastStatusChange(key, cacheState);
        if (this.receiver.service.listener != null) {
            this.receiver.service.listener.onStateChanged(key, cacheState);
        }
    }
}
