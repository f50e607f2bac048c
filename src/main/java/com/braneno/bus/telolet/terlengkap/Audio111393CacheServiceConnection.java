/*
 * Stores the bound cache service on the activity and asks it to load this activity's own cache
 * file; on disconnect it clears the bound flag and resynchronises cache state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111393CacheServiceConnection implements ServiceConnection
{
	final Audio111393 audio;
	
	Audio111393CacheServiceConnection(final Audio111393 a)
	{
		audio = a;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service)
	{
		// The binder must be a ServiceBinder, or this cast throws a ClassCastException.
		audio.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
		audio.cacheServiceBound = true;
		audio.cacheService.requestLoad("Audio111393_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		audio.cacheServiceBound = false;
		audio.syncCacheState();
	}
}
