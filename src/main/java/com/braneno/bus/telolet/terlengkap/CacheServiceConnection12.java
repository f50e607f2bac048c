package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection12 implements ServiceConnection {
	
	final Audio111394 audio;
	
	CacheServiceConnection12(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		
		ServiceBinder binder = (ServiceBinder) service;
		AudioCacheService boundService = (AudioCacheService) binder.getService();
		
		audio.cacheService = boundService;
		audio.cacheServiceBound = true;
		
		audio.cacheService.requestLoad("Audio111394_cache.dat");
		Audio111394.access$4800();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		audio.cacheServiceBound = false;
		Audio111394.access$7800(audio);
		Audio111394.access$4800();
	}
}
