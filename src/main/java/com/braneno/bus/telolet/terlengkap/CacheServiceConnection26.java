package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * CacheServiceConnection26. ServiceConnection for AudioCacheService
 * of Audio111341.
 */
final class CacheServiceConnection26
        implements ServiceConnection {

    final Audio111341 audio;

    CacheServiceConnection26(Audio111341 audio) {
        this.audio = audio;
    }

    /**
     * Called when the cache service connects.
     * Grabs the service, marks it ready, and requests a load
     * from the Audio111341_cache.dat file.
     * @param componentname the service that connected
     * @param ibinder the binder to the cache service
     */
    @Override
    public final void onServiceConnected(ComponentName componentname,
                                         IBinder ibinder) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) ibinder).getService();
        audio.cacheServiceBound = true;
        audio.audioCacheService.requestLoad("Audio111341_cache.dat");

    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.cacheServiceBound = false;
        audio.audioCacheService = null;

    }
}
