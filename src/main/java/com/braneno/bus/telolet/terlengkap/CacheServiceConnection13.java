/*
 * Connects the activity to the audio cache service. On connect it stores the service, marks it
 * bound and asks it to load the activity's cache file. On disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection13 implements ServiceConnection {

	final Audio111397 activity;

	CacheServiceConnection13(Audio111397 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		this.activity.cacheServiceBound = true;
		// The load is requested only after the cacheService field is set, because the call goes
		// through that field.
		this.activity.cacheService.requestLoad("Audio111397_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		this.activity.cacheServiceBound = false;
		this.activity.cacheService = null;
	}

}
