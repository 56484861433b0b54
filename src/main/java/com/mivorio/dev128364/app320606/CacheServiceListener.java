/*
 * Forwards state changes for AudioCacheService directly. It broadcasts the change first, then
 * notifies the service's listener when one is set.
 */
package com.mivorio.dev128364.app320606;

final class CacheServiceListener implements CacheListener
{
    final AudioCacheService service;
    
    CacheServiceListener(final AudioCacheService service) {
        super();
        this.service = service;
    }
    
    public final void onStateChanged(final String key, final CacheState cacheState) {
        this.service.broadcastStatusChange(key, cacheState);
        if (this.service.listener != null) {
            this.service.listener.onStateChanged(key, cacheState);
        }
    }
}
