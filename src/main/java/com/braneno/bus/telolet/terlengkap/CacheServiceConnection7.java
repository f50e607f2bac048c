/*
 * Tracks the binding to the audio cache service. On connect it takes the service from the binder,
 * sets the bound flag and asks the service to load the cache file named after this activity. On
 * disconnect it clears both fields.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection {

    CacheServiceConnection7(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder is cast to ServiceBinder, so a binder of any other type would throw
        // ClassCastException here.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.requestLoad("Audio111382_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.cacheServiceBound = false;
        activity.cacheService = null;
    }

    final Audio111382 activity;
}
