/*
 * On connect it takes the cache service from the binder, marks it bound and asks it to load
 * "Audio111326_cache.dat". On disconnect it clears the bound flag and calls the screen's
 * onCacheServiceLost.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111326CacheConnection implements ServiceConnection {
	final Audio111326 audio;

	Audio111326CacheConnection(Audio111326 audio111326) {
		this.audio = audio111326;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The cast needs the binder to be a ServiceBinder whose service is an AudioCacheService;
		// any other binder throws ClassCastException.
		this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		this.audio.cacheBound = true;
		this.audio.cacheService.requestLoad("Audio111326_cache.dat");
		Audio111326.getPlayerSettings();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		this.audio.cacheBound = false;
		this.audio.onCacheServiceLost();
		Audio111326.getPlayerSettings();
	}
}
