/*
 * Binds the activity to the audio cache service. On connect it stores the service, marks it
 * started and asks it to load this activity's cache file; on disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionA implements ServiceConnection {
    final Audio111395 activity;

    CacheServiceConnectionA(final Audio111395 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.serviceStarted = true;

        activity.audioCacheService.requestLoad("Audio111395_cache.dat");

    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        activity.serviceStarted = false;

        activity.audioCacheService = null;

    }
}
