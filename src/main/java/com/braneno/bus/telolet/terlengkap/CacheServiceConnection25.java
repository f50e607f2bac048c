/*
 * Binding callback for the cache service of Audio111340. On connect it stores the service, sets
 * isCacheBound and requests that activity's own cache file; on disconnect it clears both again.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection25 implements ServiceConnection {

    final Audio111340 audio;

    CacheServiceConnection25(Audio111340 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder holding an AudioCacheService, or the casts throw
        // ClassCastException.
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.isCacheBound = true;
        audio.cacheService.requestLoad("Audio111340_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.isCacheBound = false;
        audio.cacheService = null;

    }
}
