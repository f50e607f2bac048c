/*
 * Binds the activity to its cache service. On connect it stores the service, marks it bound and
 * asks it to load the cache file. On disconnect it clears the flag and tells the activity. Both
 * callbacks then call getSavedMode.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection18 implements ServiceConnection {
    final Audio111329 audio;

    CacheServiceConnection18(Audio111329 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder is cast to ServiceBinder, so this connection only works with a service that
        // returns that binder type.
        this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.audio.serviceBound = true;
        this.audio.cacheService.requestLoad("Audio111329_cache.dat");
        Audio111329.getSavedMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.audio.serviceBound = false;
        Audio111329.onCacheDisconnected(this.audio);
        Audio111329.getSavedMode();
    }
}
