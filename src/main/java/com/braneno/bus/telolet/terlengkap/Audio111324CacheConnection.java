/*
 * On connect it takes the cache service from the binder, marks it bound and asks it to load
 * "Audio111324_cache.dat". On disconnect it clears the bound flag and calls the screen's
 * onCacheServiceLost.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111324CacheConnection implements ServiceConnection {
	final Audio111324 audio;

	Audio111324CacheConnection(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The cast needs the binder to be a ServiceBinder whose service is an AudioCacheService;
		// any other binder throws ClassCastException.
		this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		this.audio.cacheBound = true;
		this.audio.cacheService.requestLoad("Audio111324_cache.dat");
		Audio111324.getPlayerSettings();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		this.audio.cacheBound = false;
		this.audio.onCacheServiceLost();
		Audio111324.getPlayerSettings();
	}
}
