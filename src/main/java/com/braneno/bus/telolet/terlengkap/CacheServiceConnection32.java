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
    this.audio.cacheService = (AudioCacheService)((ServiceBinder)paramIBinder).getService();
    this.audio.cacheServiceBound = true;
    this.audio.cacheService.requestLoad("Audio111352_cache.dat");
    Audio111352.access$4800();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.audio.cacheServiceBound = false;
    Audio111352.access$7800(this.audio);
    Audio111352.access$4800();
  }
}
