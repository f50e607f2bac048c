package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111358's connection to the AudioCacheService: takes the service and has it load the screen's cache list.
final class CacheServiceConnection111358 implements ServiceConnection {
    final Audio111358 audio;

    CacheServiceConnection111358(Audio111358 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.cacheService.requestLoad("Audio111358_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheService = null;
    }
}
