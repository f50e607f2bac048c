/*
 * Runs on the IntentService's worker thread. It reads the named app-private file as UTF-8, parses
 * it with AudioCacheMap.fromJson and broadcasts LOADED with the map, or ERROR when reading or
 * parsing fails. A missing file counts as an empty cache, not as an error. Both broadcasts carry
 * the filename back, so a receiver can match the reply to its request.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the audio cache's map back from a file of the app (an empty map when there is no file yet), and
 * broadcasts it, or that it failed.
 */
public class AudioCacheLoader extends IntentService {
    private static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.extra.FILENAME";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(EXTRA_FILENAME);
        Intent done;
        try {
            AudioCacheMap cache;
            try {
                cache = AudioCacheMap.fromJson(read(filename));
            } catch (FileNotFoundException e) {
                cache = new AudioCacheMap();
            }
            done = new Intent("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.LOADED");
            done.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUDIO_CACHE", cache);
        } catch (IOException e) {
            done = new Intent("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.ERROR");
        } catch (JSONException e) {
            done = new Intent("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.ERROR");
        }
        done.addCategory(Intent.CATEGORY_DEFAULT);
        done.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(done);
    }

    /**
     * Collects the whole file in memory through an 8 KB buffer and decodes it only at the end, so
     * a UTF-8 character split across two reads stays intact.
     */
    private String read(String filename) throws IOException {
        InputStream in = openFileInput(filename);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
