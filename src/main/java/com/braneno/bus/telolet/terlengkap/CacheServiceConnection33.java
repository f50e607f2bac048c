/*
 * Binding callbacks that give the Audio111355 activity the bound AudioCacheService, mark it bound
 * and ask it to load the activity's cache file; on disconnect both fields are reset.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection33
    implements ServiceConnection
{

    final Audio111355 activity;

    CacheServiceConnection33(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder, or this cast throws.
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.requestLoad("Audio111355_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Cleared so code that checks cacheServiceBound or a null cacheService stops using the
        // lost service.
        activity.cacheServiceBound = false;
        activity.cacheService = null;
    }
}
