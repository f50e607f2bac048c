/*
 * Binds the activity to the audio cache service. On connect it stores the service, marks it
 * started and asks it to load this activity's own cache file; on disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB3 implements ServiceConnection {
    final Audio111396 activity;

    CacheServiceConnectionB3(final Audio111396 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // The binder must be a ServiceBinder holding an AudioCacheService, or the casts throw
        // ClassCastException.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.serviceStarted = true;

        activity.cacheService.requestLoad("Audio111396_cache.dat");

    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        activity.serviceStarted = false;

        activity.cacheService = null;

    }
}
