/*
 * Connects an activity to the audio cache service. On connect it stores the service, marks it
 * bound and asks it to load the activity's cache file; on disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionTwo implements ServiceConnection {
   final Audio111372 activity;
   
   CacheServiceConnectionTwo(Audio111372 activity) {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // If the binder is not a ServiceBinder, this cast throws ClassCastException.
      this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
      this.activity.playerBound = true;
      this.activity.audioCacheService.requestLoad("Audio111372_cache.dat");
   }

   public final void onServiceDisconnected(ComponentName name) {
      this.activity.playerBound = false;
      this.activity.audioCacheService = null;
   }
}
