package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt6 implements ServiceConnection
{
    final Audio111348 activity;
    
    CacheServiceConnectionAlt6(final Audio111348 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.activity.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.activity.cacheServiceBound = true;
        this.activity.cacheService.requestLoad("Audio111348_cache.dat");
        Audio111348.access$4800();
    }
    
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.activity.cacheServiceBound = false;
        Audio111348.access$7800(this.activity);
        Audio111348.access$4800();
    }
}
