/*
 * Tracks the binding of Audio111348 to AudioCacheService. On connect it stores the service, marks
 * it bound and asks it to load a named cache file. On disconnect it clears both the flag and the
 * reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt6 implements ServiceConnection
{
    final Audio111348 activity;
    
    CacheServiceConnectionAlt6(final Audio111348 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.activity.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.activity.cacheServiceBound = true;
        // The load request is sent on every connection, including each reconnect after a
        // disconnect.
        this.activity.cacheService.requestLoad("Audio111348_cache.dat");
    }
    
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.activity.cacheServiceBound = false;
        // Clearing the reference makes later null checks on cacheService skip cache work until the
        // service binds again.
        this.activity.cacheService = null;
    }
}
