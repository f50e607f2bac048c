/*
 * Keeps an Audio111361's cacheService reference and playbackActive flag in step with the service
 * binding: connecting stores the service, sets the flag and asks the service to load a named cache
 * file, while disconnecting clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {
    final Audio111361 audio;

    CacheServiceConnectionAlt(Audio111361 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.playbackActive = false;
        audio.cacheService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw ClassCastException.
        audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.playbackActive = true;
        audio.cacheService.requestLoad("Audio111361_cache.dat");
    }
}
