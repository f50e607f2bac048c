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
		activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		activity.cacheServiceBound = true;
		activity.cacheService.requestLoad("Audio111379_cache.dat");
		Audio111379.getPendingPlaylistIndex();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.cacheServiceBound = false;
		Audio111379.onCacheServiceLost(this.activity);
		Audio111379.getPendingPlaylistIndex();
	}
	
}
