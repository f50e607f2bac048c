/*
 * Binds the cache service into the Audio111337 player. On connect it stores the service, marks it
 * bound and asks it to load this player's own cache file. On disconnect it clears the bound flag
 * and the service reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt5 implements ServiceConnection
{
	final Audio111337 player;
	
	CacheServiceConnectionAlt5(Audio111337 player)
	{
		this.player = player;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		player.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		player.cacheBound = true;
		player.cacheService.requestLoad("Audio111337_cache.dat");
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		player.cacheBound = false;
		player.cacheService = null;
	}
}
