/*
 * Completes the deletion of one cached file. On success it clears the entry's boolean flag, sets
 * its state to READY and broadcasts the deletion. On failure it broadcasts an error message naming
 * the file.
 */
package com.mivorio.dev128364.app320606;

final class CacheDeleteCallback implements FileDeleteListener
{
    final AudioCacheService service;
    final String key;
    final String fileName;
    
    CacheDeleteCallback(final AudioCacheService service, final String key, final String fileName) {
        super();
        this.service = service;
        this.key = key;
        this.fileName = fileName;
    }
    
    public final void onResult(final boolean success) {
        if (success) {
            // The store is updated before the broadcast, so receivers that read the store already
            // see the new values.
            this.service.cacheStore.putBoolean(this.key, false);
            this.service.cacheStore.setState(this.key, CacheState.READY);
            this.service.broadcastDeleted(this.key, this.fileName);
        }
        else {
            this.service.broadcastErrorMessage(this.key, this.service.getString(R.string.unable_to_delete_file, new Object[] { this.fileName }));
        }
    }
}
