package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB implements ServiceConnection {
	
	final Audio111381 activity;
	
	CacheServiceConnectionB(Audio111381 audio) {
		activity = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		activity.cacheServiceBound = true;
		activity.cacheService.requestLoad("Audio111381_cache.dat");
		Audio111381.getPendingPlaylistIndex();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.cacheServiceBound = false;
		Audio111381.onCacheServiceLost(this.activity);
		Audio111381.getPendingPlaylistIndex();
	}
	
}
