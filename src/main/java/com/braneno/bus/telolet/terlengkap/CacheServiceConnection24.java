/*
 * Binding callback for the cache service of Audio111339. On connect it stores the service, marks
 * it bound and asks it to load that activity's cache file; on disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection24 implements ServiceConnection {

    final Audio111339 audio;

    CacheServiceConnection24(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects a ServiceBinder wrapping an AudioCacheService; any other binder throws
        // ClassCastException.
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.cacheServiceBound = true;
        audio.audioCacheService.requestLoad("Audio111339_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.cacheServiceBound = false;
        audio.audioCacheService = null;
    }
}
