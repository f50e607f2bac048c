/*
 * Ties the activity to the cache service. On connect it unwraps the binder, stores the service and
 * sets the bound flag on the activity, then asks the service to load its data from a named file.
 * On disconnect it clears both fields.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection29 implements ServiceConnection {
    final Audio111346 activity;

    CacheServiceConnection29(final Audio111346 activity1) {
        activity = activity1;
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        activity.cacheBound = false;
        activity.cacheService = null;
    }

    @Override
    public final void onServiceConnected(final ComponentName className,
                                         final IBinder service) {
        // get the cache serviceBinder + service
        final ServiceBinder cacheServiceBinder = (ServiceBinder)service;
        activity.cacheService = (AudioCacheService)cacheServiceBinder.getService();
        activity.cacheBound = true;
        // The load is requested on every connection, after cacheService has been set.
        activity.cacheService.requestLoad("Audio111346_cache.dat");
    }
}
