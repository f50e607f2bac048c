/*
 * Links the screen to the audio cache service. On connect it stores the service, marks it bound
 * and asks it to load its data file; on disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection32
  implements ServiceConnection
{
  final Audio111352 audio;

  CacheServiceConnection32(Audio111352 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The binder must be a ServiceBinder, or the cast throws.
    this.audio.cacheService = (AudioCacheService)((ServiceBinder)paramIBinder).getService();
    this.audio.cacheServiceBound = true;
    this.audio.cacheService.requestLoad("Audio111352_cache.dat");
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.audio.cacheServiceBound = false;
    this.audio.cacheService = null;
  }
}
