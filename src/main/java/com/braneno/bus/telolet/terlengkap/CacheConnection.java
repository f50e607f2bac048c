/*
 * Connects an Audio111319 to an AudioCacheService. On connect it stores the service, sets
 * serviceReady and requests loading its own cache file. On disconnect it clears the flag and the
 * reference, and each callback also calls isTracingEnabled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
    final Audio111319 audio;

    CacheConnection(Audio111319 audio) { this.audio = audio; }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder. Otherwise this cast throws before serviceReady is
        // set.
        audio.audioCacheService = (AudioCacheService)
            ((ServiceBinder) service).getService();
        audio.serviceReady = true;

        // Load cache state from file
        audio.audioCacheService.requestLoad("Audio111319_cache.dat");

        // The result is discarded, so only what the call itself does has any effect here.
        Audio111319.isTracingEnabled();
    }

    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceReady = false;
        audio.audioCacheService = null;

        Audio111319.isTracingEnabled();
    }
}
