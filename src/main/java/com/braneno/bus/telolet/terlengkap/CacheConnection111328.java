/*
 * Binds Audio111328 to AudioCacheService. On connection it stores the service, marks it bound and
 * asks it to load this screen's own cache file. On disconnection it clears both the flag and the
 * reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111328's connection to AudioCacheService (its copy of CacheConnection, lost beside Audio111319's).
final class CacheConnection111328 implements ServiceConnection {
    final Audio111328 audio;

    CacheConnection111328(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        // The reference is stored before the load request, so audio.cacheService is already set
        // when the load is asked for.
        audio.cacheService.requestLoad("Audio111328_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
        audio.cacheService = null;
    }
}
