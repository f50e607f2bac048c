/*
 * Stores the cache service on connect, marks it started and asks it to load the stored cache file;
 * on disconnect it clears the flag and the activity's cache state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Cache service connection that requests the cache state load on connect.
 */
class Audio111351CacheServiceConnection implements ServiceConnection {

    final Audio111351 audio;

    Audio111351CacheServiceConnection(Audio111351 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName className, IBinder binder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder)binder).getService();
        audio.serviceStarted = true;
        // Issued on every connect, so each rebind triggers a fresh load.
        audio.cacheService.requestLoad("Audio111351_cache.dat");

    }

    public void onServiceDisconnected(ComponentName className) {
        audio.serviceStarted = false;

        // Runs after the flag is cleared, so no stale cache state remains once the service is
        // gone.
        audio.clearCacheState();

    }
}
