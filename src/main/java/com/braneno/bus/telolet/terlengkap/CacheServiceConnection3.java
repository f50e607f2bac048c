/*
 * Connects Audio111370 to the audio cache service. On connect it stores the service, sets
 * cacheBound and asks the service to load the named cache file. On disconnect it clears both
 * fields.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection {
   final Audio111370 activity;
   
   CacheServiceConnection3(Audio111370 activity) {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder binder) {
      this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
      this.activity.cacheBound = true;
      // The load request is made on every connection, including reconnections.
      this.activity.audioCacheService.requestLoad("Audio111370_cache.dat");
   }

   public final void onServiceDisconnected(ComponentName name) {
      this.activity.cacheBound = false;
      this.activity.audioCacheService = null;
   }
}
