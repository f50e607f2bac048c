/*
 * Connects the activity to the audio cache service. On connect it stores the service, sets
 * cacheConnected and requests a load of Audio111342_cache.dat. On disconnect it clears both. Each
 * path then calls Audio111342.fourthFlag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection27 implements ServiceConnection {
  final Audio111342 activity;

  CacheServiceConnection27(Audio111342 paramAudio111342) {
    this.activity = paramAudio111342;
  }
  
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    activity.audioCacheService = ((AudioCacheService) ((ServiceBinder) binder).getService());
    activity.cacheConnected = true;
    activity.audioCacheService.requestLoad("Audio111342_cache.dat");

    Audio111342.fourthFlag();
  }

  public final void onServiceDisconnected(ComponentName name) {
    activity.cacheConnected = false;
    activity.audioCacheService = null;

    Audio111342.fourthFlag();
  }
}
