package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection24 implements ServiceConnection {

    final Audio111339 audio;

    CacheServiceConnection24(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.isCacheBound = true;
        audio.cacheService.requestLoad("Audio111339_cache.dat");
        Audio111339.getSavedPosition();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.isCacheBound = false;
        Audio111339.onCacheDisconnected(audio);
        Audio111339.getSavedPosition();
    }
}
