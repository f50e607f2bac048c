/*
 * Tracks the cache-service binding for an Audio111373: connecting stores the service, sets
 * playlistLoaded and requests a cache-file load, while disconnecting clears both fields.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
	final Audio111373 audio;

	CacheServiceConnection4(Audio111373 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The cast throws ClassCastException if the binder is not a ServiceBinder.
		audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		audio.playlistLoaded = true;
		audio.audioCacheService.requestLoad("Audio111373_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		audio.playlistLoaded = false;
		audio.audioCacheService = null;
	}
}
