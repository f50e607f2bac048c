/*
 * Binds Audio111379 to its AudioCacheService and asks it to load the screen's cache file as soon
 * as the binder arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {
	
	final Audio111379 activity;
	
	CacheServiceConnection6(Audio111379 audio) {
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		activity.cacheServiceBound = true;
		activity.audioCacheService.requestLoad("Audio111379_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Unlike the audio connection, disconnection also clears the service reference, so the
		// field no longer points at the lost service.
		this.activity.cacheServiceBound = false;
		this.activity.audioCacheService = null;
	}
	
}
