/*
 * Links Audio111314 to its audio cache service. On connect it takes the service from the binder,
 * stores it on Audio111314, sets the connected flag and asks the service to load a fixed cache
 * file. On disconnect it clears both the flag and the service.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Service connection with caching
  final class CacheServiceConnection15 implements ServiceConnection {
    final Audio111314 audio;

    CacheServiceConnection15(Audio111314 audioref) { audio = audioref; }
    @Override
    public final void onServiceDisconnected(ComponentName name) {
      audio.cacheServiceConnected = false;
      audio.audioCacheService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder s) {
      // The cast assumes the binder handed over is a ServiceBinder.
      audio.audioCacheService = (AudioCacheService) ((ServiceBinder) s).getService();
      // The flag is set only after the service is stored, so code that finds it true also finds a
      // non-null reference.
      audio.cacheServiceConnected = true;
      audio.audioCacheService.requestLoad("Audio111314_cache.dat");
    }
  }
