/*
 * Tracks the binding to AudioCacheService for Audio111391. On connect it stores the service, sets
 * cacheBound and asks the service to load the activity's own cache file; on disconnect it clears
 * both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11 implements ServiceConnection {
    final Audio111391 activity;

    CacheServiceConnection11(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder, or the cast throws.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheBound = true;
        activity.cacheService.requestLoad("Audio111391_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheBound = false;
        activity.cacheService = null;
    }
}
