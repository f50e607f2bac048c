/*
 * Binds Audio111353 to its cache service. On connect it unwraps the binder, marks the service
 * active and asks it to load its cache file. On disconnect it clears both fields.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection111353 implements ServiceConnection {
    final Audio111353 audio;

	CacheServiceConnection111353(Audio111353 a) {
        this.audio = a;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to be a ServiceBinder whose service is an
        // AudioCacheService; anything else throws ClassCastException.
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.serviceActive = true;
        audio.cacheService.requestLoad("Audio111353_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceActive = false;
        audio.cacheService = null;
    }
}
