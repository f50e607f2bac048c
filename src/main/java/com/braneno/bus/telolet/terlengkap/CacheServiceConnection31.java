/*
 * Connects Audio111349 to the cache service. On connect it stores the service, marks the cache
 * available and requests a load of the activity's cache file. On disconnect it clears both the
 * flag and the reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection31
    implements ServiceConnection
{
    final Audio111349 audio;

    CacheServiceConnection31(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService. Any other
        // binder fails a cast with ClassCastException.
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheAvailable = true;
        audio.audioCacheService.requestLoad("Audio111349_cache.dat");
        Audio111349.isVerboseEnabled();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // The availability flag drops before the reference is nulled.
        audio.cacheAvailable = false;
        audio.audioCacheService = null;
        Audio111349.isVerboseEnabled();
    }
}
