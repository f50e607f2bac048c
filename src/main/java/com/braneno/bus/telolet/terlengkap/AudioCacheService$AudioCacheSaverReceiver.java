/*
 * Handles the saver's result broadcasts and drives the save-then-load sequence that requestLoad
 * starts. It acts on a broadcast only when its FILENAME matches service.savingFilename. SAVED,
 * CANCELLED and ERROR each report upward, clear the saving state, and then start loading the
 * pending filename if one was queued. So the load follows the save whatever the save's outcome:
 * after requestLoad("b.dat") while "a.dat" is loaded, a SAVED or an ERROR for "a.dat" leads to
 * loadCache("b.dat").
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME");
            if(filename != null && filename.equals(service.savingFilename)) {
                service.broadcastSaved(filename);
                service.saving = false;
                service.savingFilename = "";
                if(service.pendingFilename != null && service.pendingFilename.length() > 0) {
                    service.loadCache(service.pendingFilename);
                    // loadCache already clears a matching pending name, and clearing it here as
                    // well means no later save result can start the same load again.
                    service.pendingFilename = "";
                }
            }
        }
        else if("com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME");
            if(filename != null && filename.equals(service.savingFilename)) {
                // A cancelled save is announced with the same CANCELLED broadcast that a cancelled
                // load uses, so listeners can tell them apart only by the filename.
                service.broadcastCancelled(filename);
                service.saving = false;
                service.savingFilename = "";
                if(service.pendingFilename != null && service.pendingFilename.length() > 0) {
                    service.loadCache(service.pendingFilename);
                    service.pendingFilename = "";
                }
            }
        }
        else if("com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME");
            if(filename != null && filename.equals(service.savingFilename)) {
                service.broadcastError();
                service.saving = false;
                service.savingFilename = "";
                if(service.pendingFilename != null && service.pendingFilename.length() > 0) {
                    service.loadCache(service.pendingFilename);
                    service.pendingFilename = "";
                }
            }
        }
    }
}
