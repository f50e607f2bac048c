/*
 * Handles the loader's result broadcasts for the AudioCacheService it holds, and finishes the load
 * that loadCache started. It acts on a broadcast only when its FILENAME extra equals
 * service.loadingFilename, so results for an earlier or replaced load are dropped. Each accepted
 * outcome clears loading and loadingFilename, so the next loadCache can start.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME");
            if(filename != null && filename.equals(service.loadingFilename)) {
                service.loadedFilename = filename;
                // Replaces the service's whole cache with the map carried in the broadcast.
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.braneno.bus.telolet.terlengkap.extra.AUDIO_CACHE");
                // A pending request for this same file is now met, so it is cleared and the saver
                // receiver won't load it again.
                if(filename.equals(service.pendingFilename)) {
                    service.pendingFilename = "";
                }

                // The new map needs a listener of its own, because it replaces the map that got
                // its listener in onCreate.
                service.cache.setListener(new LoadedCacheListener(this));
                service.broadcastLoaded(filename);
                service.loading = false;
                service.loadingFilename = "";
            }
        }
        else if("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME");
            if(filename != null && filename.equals(service.loadingFilename)) {
                service.broadcastCancelled(filename);
                service.loading = false;
                service.loadingFilename = "";
            }
        }
        else if("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME");
            if(filename != null && filename.equals(service.loadingFilename)) {
                service.broadcastError();
                service.loading = false;
                service.loadingFilename = "";
            }
        }
    }
}
