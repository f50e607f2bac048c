/*
 * Binds Audio111366 to the audio cache service: on connect it stores the service, sets the bound
 * flag and asks it to load that activity's cache file; on disconnect both are cleared.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
	
	final Audio111366 activity;
	
	CacheServiceConnection2(Audio111366 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// Both casts assume the binder is a ServiceBinder holding an AudioCacheService; any other
		// binder throws here.
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		activity.cacheServiceBound = true;
		activity.audioCacheService.requestLoad("Audio111366_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.cacheServiceBound = false;
		activity.audioCacheService = null;
	}
	
}
