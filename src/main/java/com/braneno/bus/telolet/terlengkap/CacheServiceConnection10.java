/*
 * Receives binding callbacks for the cache service. On connect it stores the service on the
 * activity, marks it bound and asks it to load Audio111388_cache.dat; on disconnect it clears the
 * bound flag and the activity's cache state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to cache service and loads persisted state on connection.
 */
final class CacheServiceConnection10
    implements ServiceConnection
{
    final Audio111388 activity;

    CacheServiceConnection10(Audio111388 activity)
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
        activity.audioCacheService =
            (AudioCacheService)binder.getService();
        activity.cacheBound = true;
        // Comes after the field is assigned, because the call goes through that field.
        activity.audioCacheService.requestLoad("Audio111388_cache.dat");
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        activity.cacheBound = false;
        activity.clearCacheState();
    }
}
