/*
 * Binds an Audio111307 activity to an AudioCacheService. On connect it stores the service in
 * audioCacheService, sets cacheBound and requests that activity's cache file; on disconnect it
 * clears both. Each callback ends by calling the static Audio111307.isTraceLogging.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection23 implements ServiceConnection
{
  final Audio111307 activity;
  CacheServiceConnection23(Audio111307 activity){
    this.activity = activity;
  }
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    // If this cast throws, the next line never runs, so cacheBound stays false.
    activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
    activity.cacheBound = true;
    activity.audioCacheService.requestLoad("Audio111307_cache.dat");
    Audio111307.isTraceLogging();
  }
  @Override
  public final void onServiceDisconnected(ComponentName className) {
    activity.cacheBound = false;
    activity.audioCacheService = null;
    Audio111307.isTraceLogging();
  }
}
