/*
 * Binds an Audio111375 to the audio cache service. On connect it stores the service, marks it
 * bound and asks it to load a named cache file. On disconnect it clears the flag and notifies the
 * activity.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5
        implements ServiceConnection {
    final Audio111375 audio;

    CacheServiceConnection5(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to be a ServiceBinder whose service is an
        // AudioCacheService.
        this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.audio.cacheBound = true;
        this.audio.audioCacheService.requestLoad("Audio111375_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.audio.cacheBound = false;
        this.audio.onCacheDisconnected();
    }
}
