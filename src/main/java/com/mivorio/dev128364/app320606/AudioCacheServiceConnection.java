/*
 * Links AudioService to AudioCacheService. On connect it stores the service unwrapped from the
 * binder and sets cacheServiceBound; on disconnect it clears both fields.
 */
package com.mivorio.dev128364.app320606;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection implements ServiceConnection
{
    final AudioService service;
    
    AudioCacheServiceConnection(final AudioService service) {
        super();
        this.service = service;
    }
    
    public final void onServiceConnected(final ComponentName cacheSvcName, final IBinder binder) {
        // The cast expects a ServiceBinder; any other binder type throws ClassCastException.
        this.service.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.service.cacheServiceBound = true;
    }
    
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.service.cacheServiceBound = false;
        this.service.cacheService = null;
    }
}
