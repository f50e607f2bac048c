/*
 * Ties the activity to the cache service. On connect it stores the service from the binder, marks
 * it ready and asks it to load the activity's cache file; on disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection21 implements ServiceConnection {
   final Audio111338 activity;

   CacheServiceConnection21(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      this.activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
      this.activity.serviceReady = true;
      // Requested on each connection, including a reconnection, always with the same file name.
      this.activity.cacheService.requestLoad("Audio111338_cache.dat");
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      this.activity.serviceReady = false;
      this.activity.cacheService = null;
   }
}
