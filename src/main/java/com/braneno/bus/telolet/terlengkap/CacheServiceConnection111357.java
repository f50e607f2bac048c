package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111357's connection to the AudioCacheService: takes the service and has it load the screen's cache list.
final class CacheServiceConnection111357 implements ServiceConnection {
    final Audio111357 audio;

    CacheServiceConnection111357(Audio111357 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.cacheService.requestLoad("Audio111357_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheService = null;
    }
}
