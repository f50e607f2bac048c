/*
 * Tracks the activity's binding to the audio cache service. On connect, it stores the service,
 * marks it bound and asks it to load the cache table file. On disconnect, it marks the service
 * unbound and clears the activity's cache state. Both paths also call the activity's static
 * getTimerInterval.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection318 implements ServiceConnection {
	
	CacheServiceConnection318(Audio111318 activity) {
		mActivity = activity;
	}
	
	
	public void onServiceConnected(ComponentName className, IBinder boundService) {
		
		// get reference to service and store state info
		mActivity.cacheService = (AudioCacheService) ((ServiceBinder) boundService).getService();
		mActivity.cacheServiceBound = true;
		
		// load our cache table
    	mActivity.cacheService.requestLoad("Audio111318_cache.dat");
		Audio111318.getTimerInterval();
	}

	
	public void onServiceDisconnected(ComponentName arg0) {
		// The flag is cleared before the cache state, so the service no longer counts as bound
		// while that state is being reset.
		mActivity.cacheServiceBound = false;
		mActivity.clearCacheState();
		Audio111318.getTimerInterval();
	}
	
	
	private final Audio111318 mActivity;
}
