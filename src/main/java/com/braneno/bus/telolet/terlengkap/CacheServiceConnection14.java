/*
 * Links an Audio111306 activity to an AudioCacheService. On connect it stores the service, raises
 * playerReady and starts loading that activity's cache file; on disconnect it lowers the flag and
 * nulls the reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection14 implements ServiceConnection
{
  final Audio111306 activity;
  CacheServiceConnection14(Audio111306 activity){
    this.activity = activity;
  }
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    // A binder that is not a ServiceBinder makes this cast throw ClassCastException.
    activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
    activity.playerReady = true;
    activity.cacheService.requestLoad("Audio111306_cache.dat");
  }
  @Override
  public final void onServiceDisconnected(ComponentName className) {
    activity.playerReady = false;
    activity.cacheService = null;
  }
}
