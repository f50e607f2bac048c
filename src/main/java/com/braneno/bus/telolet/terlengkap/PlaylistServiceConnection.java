package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111308's connection to the AudioCacheService: takes the service and has it load the screen's cache file.
final class PlaylistServiceConnection implements ServiceConnection {
    final Audio111308 activity;

    PlaylistServiceConnection(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheService.requestLoad("Audio111308_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.cacheService = null;
    }
}
