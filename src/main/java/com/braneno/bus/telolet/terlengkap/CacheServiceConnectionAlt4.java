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
      audio.audioCacheService = (AudioCacheService) ((ServiceBinder) rawBinder).getService();
      audio.cacheServiceBound = true;
      // Load cache index from storage
      audio.audioCacheService.requestLoad("Audio111316_cache.dat");
      final int index = Audio111316.getSelectedIndex();
   }

   @Override
   public void onServiceDisconnected(final ComponentName componentName) {
      audio.cacheServiceBound = false;
      Audio111316.onCacheServiceLost(audio);
      final int index = Audio111316.getSelectedIndex();
   }
}
