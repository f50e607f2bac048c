package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111386's connection to the AudioCacheService: takes the service and has it load the screen's cache list.
final class CacheServiceConnection386 implements ServiceConnection {
    final Audio111386 audio;

    CacheServiceConnection386(Audio111386 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.audioCacheService.requestLoad("Audio111386_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.audioCacheService = null;
    }
}
