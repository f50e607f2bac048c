/*
 * Stores the bound cache service in Audio111376, sets pendingUpdate and asks the service to load
 * its cache file. Disconnecting clears both fields, so code that checks for a null service sees it
 * as gone.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection22
        implements ServiceConnection {
    final Audio111376 audio;

    CacheServiceConnection22(Audio111376 audio111376) {
        this.audio = audio111376;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.audio.pendingUpdate = true;
        this.audio.audioCacheService.requestLoad("Audio111376_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.audio.pendingUpdate = false;
        this.audio.audioCacheService = null;
    }
}
