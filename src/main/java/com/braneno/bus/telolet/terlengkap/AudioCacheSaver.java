/*
 * Takes a filename and an AudioCacheMap from the intent, writes the map's JSON as UTF-8 into that
 * app-private file and broadcasts SAVED, or ERROR if building the JSON or writing fails. The
 * filename goes back in the broadcast so the sender can match the reply to its request.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the audio cache's map into a file of the app, and broadcasts that it was saved or failed.
 */
public class AudioCacheSaver extends IntentService {
    private static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.extra.FILENAME";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(EXTRA_FILENAME);
        AudioCacheMap cache = intent.getParcelableExtra("com.braneno.bus.telolet.terlengkap.extra.AUDIO_CACHE");
        String action = "com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.SAVED";
        try {
            // MODE_PRIVATE replaces the old contents instead of appending, and the finally block
            // closes the stream even when the write throws.
            OutputStream out = openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                out.write(cache.toJson().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            action = "com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.ERROR";
        } catch (JSONException e) {
            action = "com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.ERROR";
        }
        Intent done = new Intent(action);
        done.addCategory(Intent.CATEGORY_DEFAULT);
        done.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(done);
    }
}
