package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111330's connection to the AudioCacheService: takes the service and has it load the screen's cache list.
final class CacheServiceConnection111330 implements ServiceConnection {
    final Audio111330 audio;

    CacheServiceConnection111330(Audio111330 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.cacheService.requestLoad("Audio111330_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheService = null;
    }
}
