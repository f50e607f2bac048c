package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Inner class - Callback for when the cache service has been connected
final class CacheServiceConnection28 implements ServiceConnection {
	final Audio111344 owner;
    CacheServiceConnection28(Audio111344 a) {
		super();
    	this.owner = a;
	}
    
	@Override
	public final void onServiceConnected(ComponentName className, IBinder rawBinder) {
    	// Get the service instance
    	ServiceBinder binder = (ServiceBinder) rawBinder;
        owner.audioCacheService = (com.braneno.bus.telolet.terlengkap.AudioCacheService) binder.getService();

        // Set the bound flag to true
        owner.cacheBound = true;
        
        // Load the cache
        owner.audioCacheService.requestLoad("Audio111344_cache.dat");

    }

	@Override
    public final void onServiceDisconnected(ComponentName arg0) {
        owner.cacheBound = false;
        owner.audioCacheService = null;
    }
}
