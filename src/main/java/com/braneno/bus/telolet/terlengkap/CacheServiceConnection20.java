/*
 * Binds the cache service into the Audio111335 player. On connect it stores the service, marks it
 * bound and asks it to load this player's own cache file. On disconnect it clears the bound flag
 * and the service reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection20 implements ServiceConnection
{
	final Audio111335 player;
	
	CacheServiceConnection20(Audio111335 player)
	{
		this.player = player;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		player.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		player.cacheBound = true;
		player.cacheService.requestLoad("Audio111335_cache.dat");
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		player.cacheBound = false;
		player.cacheService = null;
	}
}
