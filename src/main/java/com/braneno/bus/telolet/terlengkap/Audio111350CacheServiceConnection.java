/*
 * Tracks the cache service binding: on connect it stores the service, marks it started and asks it
 * to load a fixed state file; on disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Cache service connection that requests the cache state load on connect.
 */
class Audio111350CacheServiceConnection implements ServiceConnection {

    final Audio111350 audio;

    Audio111350CacheServiceConnection(Audio111350 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName className, IBinder binder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder)binder).getService();
        audio.serviceStarted = true;
        audio.cacheService.requestLoad("Audio111350_cache.dat");

    }

    public void onServiceDisconnected(ComponentName className) {
        audio.serviceStarted = false;
        // With cacheService null, the refresh task returns at once until the service reconnects.
        audio.cacheService = null;


    }
}
