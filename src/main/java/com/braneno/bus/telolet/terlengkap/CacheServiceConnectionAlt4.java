/*
 * Keeps the activity's cache service reference and bound flag in step with the binding. On connect
 * it stores the service and requests a load of this activity's cache file. On loss it clears the
 * flag and calls the activity's handler.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt4 implements ServiceConnection {
   final Audio111316 audio;

   CacheServiceConnectionAlt4(final Audio111316 audio) {
      this.audio = audio;
   }

   @Override
   public void onServiceConnected(final ComponentName className, final IBinder rawBinder) {
      audio.cacheService = (AudioCacheService) ((ServiceBinder) rawBinder).getService();
      audio.cacheServiceBound = true;
      // Load cache index from storage
      audio.cacheService.requestLoad("Audio111316_cache.dat");
   }

   @Override
   public void onServiceDisconnected(final ComponentName componentName) {
      // Android calls this when the service's process dies, not when the activity unbinds.
      audio.cacheServiceBound = false;
      audio.onCacheServiceLost();
   }
}
