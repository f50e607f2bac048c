package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111311's connection to the AudioCacheService: takes the service and has it load the screen's cache list.
final class CacheServiceConnection111311 implements ServiceConnection {
    final Audio111311 audio;

    CacheServiceConnection111311(Audio111311 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.cacheService.requestLoad("Audio111311_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheService = null;
    }
}
