/*
 * Service connection that stores the bound cache service on the activity, marks it ready and asks
 * it to load Audio111378_cache.dat. On disconnect it marks the cache not ready and clears the
 * activity's cache state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111378CacheConnection implements ServiceConnection {
	final Audio111378 audio;

	Audio111378CacheConnection(Audio111378 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be a ServiceBinder, or the cast throws ClassCastException.
		ServiceBinder sb = (ServiceBinder) binder;
		audio.cacheService = (AudioCacheService) sb.getService();
		audio.cacheReady = true;
		audio.cacheService.requestLoad("Audio111378_cache.dat");
	}

	public final void onServiceDisconnected(ComponentName name) {
		audio.cacheReady = false;
		audio.clearCacheState();
	}
}
