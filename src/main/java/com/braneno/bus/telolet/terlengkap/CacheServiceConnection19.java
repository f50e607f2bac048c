/*
 * Links Audio111333 to the cache service: on connect it takes the service from the binder, marks
 * it bound and asks it to load the cache file. On disconnect it clears both fields, so later code
 * sees no service.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection19 implements ServiceConnection
{
    final Audio111333 audio;
    
    CacheServiceConnection19(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.audio.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.audio.cacheServiceBound = true;
        this.audio.cacheService.requestLoad("Audio111333_cache.dat");
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.audio.cacheServiceBound = false;
        this.audio.cacheService = null;
    }
}
