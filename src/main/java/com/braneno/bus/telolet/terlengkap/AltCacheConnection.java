/*
 * Connects an Audio111322 to an AudioCacheService. On connect it stores the service, sets
 * playerReady and asks the service to load this class's cache file. On disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheConnection implements ServiceConnection {
    final Audio111322 audio;

    AltCacheConnection(Audio111322 audio) { this.audio = audio; }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The binder must be a ServiceBinder, or the cast throws ClassCastException before
        // playerReady is set.
        audio.audioCacheService = (AudioCacheService)((ServiceBinder) service).getService();
        audio.playerReady = true;

        // Load cache state from file
        audio.audioCacheService.requestLoad("Audio111322_cache.dat");

    }

    public final void onServiceDisconnected(ComponentName name)
    {
        audio.playerReady = false;
        audio.audioCacheService = null;

    }
}
