package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111369's connection to the AudioCacheService: takes the service and has it load the screen's cache list.
final class PlaylistConnection implements ServiceConnection {
    final Audio111369 audio;

    PlaylistConnection(Audio111369 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        audio.audioCacheService.requestLoad("Audio111369_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.audioCacheService = null;
    }
}
