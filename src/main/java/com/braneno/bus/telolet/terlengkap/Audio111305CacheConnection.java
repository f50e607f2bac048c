/*
 * Connects Audio111305 to AudioCacheService. On connect, it casts the binder to ServiceBinder,
 * stores the service, sets cacheBound and asks the service to load a fixed cache file. On
 * disconnect, it clears cacheBound and notifies the activity. Both paths end by calling the static
 * getSavedOrder and discard its result.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111305CacheConnection implements ServiceConnection {
    final Audio111305 audio;

    Audio111305CacheConnection(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder, otherwise this cast throws ClassCastException.
        this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.audio.cacheBound = true;
        this.audio.cacheService.requestLoad("Audio111305_cache.dat");
        Audio111305.getSavedOrder();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.audio.cacheBound = false;
        // Only the flag is cleared here; the cacheService field keeps its reference.
        this.audio.onCacheDisconnected();
        Audio111305.getSavedOrder();
    }
}
