package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111323's connection to the AudioCacheService: takes the service and has it load the screen's cache list.
final class Audio111323CacheConnection implements ServiceConnection {
    final Audio111323 audio;

    Audio111323CacheConnection(Audio111323 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.cacheService.requestLoad("Audio111323_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheService = null;
    }
}
