/*
 * Tracks the activity's link to the audio cache service: on connect it stores the service, marks
 * it bound and asks it to load the cache file, and on disconnect it clears both fields.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection implements ServiceConnection {
    private final Audio111312 activity;

    AudioCacheServiceConnection(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other class makes these casts throw ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.requestLoad("Audio111312_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        activity.audioCacheService = null;
    }
}
