package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Links Audio111394 to the AudioCacheService. On connect it stores the service taken from the
 * binder, sets cacheServiceBound and asks the service to load the cache data file; on disconnect
 * it clears both.
 */
final class CacheServiceConnection12 implements ServiceConnection {
	
	final Audio111394 audio;
	
	CacheServiceConnection12(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		
		// The cast assumes the binder is a ServiceBinder; any other binder type throws
		// ClassCastException.
		ServiceBinder binder = (ServiceBinder) service;
		AudioCacheService boundService = (AudioCacheService) binder.getService();
		
		audio.audioCacheService = boundService;
		audio.cacheServiceBound = true;
		
		// The load is requested only after the field is set, because the call goes through
		// audio.audioCacheService.
		audio.audioCacheService.requestLoad("Audio111394_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		audio.cacheServiceBound = false;
		audio.audioCacheService = null;
	}
}
