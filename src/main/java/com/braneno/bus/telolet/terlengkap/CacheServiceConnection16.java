/*
 * Tracks the activity's link to the audio cache service. Connecting stores the service, sets the
 * bound flag and asks the service to load this activity's cache file. Losing the service clears
 * the flag and notifies the activity.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection16 implements ServiceConnection {
   final Audio111315 audio;

   CacheServiceConnection16(final Audio111315 audio) {
      this.audio = audio;
   }

   @Override
   public void onServiceConnected(final ComponentName className, final IBinder rawBinder) {
      audio.audioCacheService = (AudioCacheService) ((ServiceBinder) rawBinder).getService();
      audio.cacheServiceBound = true;
      // Load cache index from storage
      audio.audioCacheService.requestLoad("Audio111315_cache.dat");
   }

   @Override
   public void onServiceDisconnected(final ComponentName componentName) {
      // Android calls this when the service's process goes away, not on a normal unbind.
      audio.cacheServiceBound = false;
      audio.onCacheServiceLost();
   }
}
