/*
 * Tracks the cache service binding for an Audio111385 owner. On connect it stores the unwrapped
 * service, sets serviceBound and requests the owner's cache file. On disconnect it clears both.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt3 implements ServiceConnection {

	final Audio111385 owner;

	CacheServiceConnectionAlt3(final Audio111385 owner) {

		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
										 final IBinder service) {

		// The binder must be a ServiceBinder, or this cast throws ClassCastException.
		owner.cacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();

		owner.serviceBound = true;

		owner.cacheService.requestLoad("Audio111385_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {

		owner.serviceBound = false;

		owner.cacheService = null;
	}

}
