/*
 * Receives binding callbacks for the cache service. On connect it stores the service, sets
 * unusedBoolean and requests Audio111389_cache.dat; on disconnect it clears the flag and nulls the
 * service reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to cache service and loads persisted state on connection.
 */
final class CacheServiceConnectionB2
    implements ServiceConnection
{
    final Audio111389 activity;

    CacheServiceConnectionB2(Audio111389 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceConnected(
        ComponentName className,
        IBinder service)
    {
        ServiceBinder binder = (ServiceBinder)service;
        // The cast assumes the binder wraps an AudioCacheService; any other service throws
        // ClassCastException.
        activity.cacheService =
            (AudioCacheService)binder.getService();
        activity.unusedBoolean = true;
        activity.cacheService.requestLoad("Audio111389_cache.dat");
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        activity.unusedBoolean = false;
        // Nulling the reference makes later null checks on cacheService see the service as gone.
        activity.cacheService = null;
    }
}
