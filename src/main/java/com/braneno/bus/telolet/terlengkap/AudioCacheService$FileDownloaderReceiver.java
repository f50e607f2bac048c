/*
 * Turns the downloader's broadcasts into status changes on the service's cache and into the
 * service's own broadcasts. Each branch first checks that the FROM_URI extra is non-empty and is
 * already an entry in service.cache, so downloads the cache does not know of are ignored.
 * DOWNLOADING and DOWNLOADED are broadcast again with their paths, CANCELLED only updates the
 * status, and ERROR updates the status and reports the error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String uri = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI");
            // download() sets the entry to QUEUED before it starts the downloader, and this branch
            // moves the entry on to DOWNLOADING.
            if(uri != null && uri.length() > 0 && (service.cache.contains(uri))) {
                String toPath = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.TO_PATH");
                service.cache.setStatus(uri, CacheState.DOWNLOADING);
                service.broadcastDownloading(uri, toPath);
            }
        }

        if("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String uri = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI");
            if(uri != null && uri.length() > 0 && (service.cache.contains(uri))) {
                String toPath = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.TO_PATH");
                // Marking the entry cached lets a later download() skip the network and lets
                // cachedFile() return the file, as long as the file at its path still exists.
                service.cache.setCached(uri, true);
                service.cache.setStatus(uri, CacheState.DOWNLOADED);
                boolean autoplay = intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
                service.broadcastDownloaded(uri, toPath, autoplay);
            }
        }
        else if("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String uri = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI");
            if(uri != null && uri.length() > 0 && (service.cache.contains(uri))) {
                service.cache.setStatus(uri, CacheState.CANCELLED);
            }
        }
        else if("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.ERROR".equals(action)) {
            String uri = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI");
            if(uri != null && uri.length() > 0 && (service.cache.contains(uri))) {
                service.cache.setStatus(uri, CacheState.ERROR);
                String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                // An error that has a message goes out through broadcastFileError, which carries
                // the message in the FILE extra; without a message, a generic ERROR with an empty
                // FILE is sent.
                if(errorMessage != null && errorMessage.length() > 0) {
                    service.broadcastFileError(errorMessage);
                }
                else {
                    service.broadcastError();
                }
            }
        }
    }
}
