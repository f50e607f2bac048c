/*
 * On connect, stores the cache service, sets cacheAvailable and asks the service to load its data
 * file. On disconnect, clears both, so callers must check the flag or the reference before use.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection {
    final Audio111387 audio;

    CacheServiceConnection9(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder service) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.cacheAvailable = true;
        // The load is requested only after the reference and flag are set, so code running during
        // the load already sees the service as available.
        audio.audioCacheService.requestLoad("Audio111387_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.cacheAvailable = false;
        audio.audioCacheService = null;
    }
}
