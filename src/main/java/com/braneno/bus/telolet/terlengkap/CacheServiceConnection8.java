/*
 * Tracks the cache service binding for an Audio111383 owner. On connect it unwraps the service
 * from the binder, marks the owner connected and asks the service to load the owner's cache file.
 * On disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection {

	final Audio111383 owner;

	CacheServiceConnection8(final Audio111383 owner) {

		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
										 final IBinder service) {

		// The binder must be a ServiceBinder, or this cast throws ClassCastException.
		owner.cacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();

		owner.cacheServiceConnected = true;

		// The load is requested only after cacheService is assigned and the flag is set.
		owner.cacheService.requestLoad("Audio111383_cache.dat");

	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {

		owner.cacheServiceConnected = false;

		owner.cacheService = null;

	}

}
