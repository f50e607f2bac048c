/*
 * Stores the cache service in the activity when binding succeeds and asks it to load the state
 * file "Audio111313_cache.dat". When the connection is lost, it clears the bound flag and has the
 * activity reset its cache state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryCacheServiceConnection implements ServiceConnection {
    private final Audio111313 activity;

    SecondaryCacheServiceConnection(Audio111313 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.requestLoad("Audio111313_cache.dat");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        activity.resetCacheState();
    }
}
