/*
 * Copies a track into the public ringtones, notifications or alarms folder, registers it in the
 * MediaStore and makes it the default sound of the chosen type. As an IntentService it handles
 * each intent on a worker thread, one after another. A bundled asset is read from the app's
 * assets, any other track from its AudioCacheService cache file. Success broadcasts RINGTONE_SET
 * with the type, a failure broadcasts ERROR, both only to this app's package.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a track to the public ringtones, notifications or alarms folder and makes it the default sound of that type. */
public class SetRingtoneService extends IntentService {
    static final String AUDIO_ITEM = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_ITEM";
    static final String AUDIO_FOLDER = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.AUDIO_FOLDER";
    static final String RINGTONE_TYPE = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_TYPE";
    static final String ERROR_MESSAGE = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR_MESSAGE";
    static final String RINGTONE_SET = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET";
    static final String ERROR = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
        String folder = intent.getStringExtra(AUDIO_FOLDER);
        // A missing type falls back to TYPE_RINGTONE.
        int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // A remote track is copied from its file in AudioCacheService's cache.
        File cached = item.isAsset() ? null : AudioCacheService.cachedFile(item.getKey());
        // A non-asset track absent from the cache has nothing to copy, so the error goes out
        // before any MediaStore work.
        if (!item.isAsset() && (cached == null)) {
            sendError();
            return;
        }
        // Used for assets only: folder "sounds" and uri "a.mp3" give "sounds/a.mp3"; a null or
        // empty folder leaves the uri alone.
        String path = (folder != null && !"".equals(folder)) ? folder + "/" + item.getUri() : item.getUri();
        String name = item.getFileName();
        String directory = publicDirectory(type);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        // The text after the last dot picks the MIME type, so "horn.mp3" gives "mp3"; a name
        // without a dot is passed whole.
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
        // Only the flag matching the type is true, and music is always false.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        ContentResolver resolver = getContentResolver();
        Uri uri = null;
        try {
            InputStream in = (cached != null) ? new FileInputStream(cached) : getAssets().open(path);
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    // scoped storage: the MediaStore makes the file in the public folder, the track is written through it
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
                    uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    copy(in, resolver.openOutputStream(uri));
                } else {
                    // Any existing MediaStore row for this path is deleted first, so the insert
                    // below adds no second entry for the same file.
                    File file = new File(Environment.getExternalStoragePublicDirectory(directory), name);
                    resolver.delete(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()),
                            MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    // Creates the public folder if it is missing before the file is opened.
                    file.getParentFile().mkdirs();
                    copy(in, new FileOutputStream(file));
                    // Path and size are set after the copy, so SIZE holds the bytes written.
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.SIZE, file.length());
                    uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Deletes a MediaStore row made before the failure, such as one whose copy stopped
            // midway, then reports the error.
            e.printStackTrace();
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            sendError();
            return;
        }
        // Reached only after the copy and insert finished, so the new entry becomes the default of
        // this type.
        RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);

        Intent done = new Intent(RINGTONE_SET);
        done.setPackage(getPackageName());
        done.putExtra(RINGTONE_TYPE, type);
        sendBroadcast(done);
    }

    /**
     * Streams in 8 KB chunks until read returns -1; the output is closed even when a read or write
     * throws, the input is left to the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Notification and alarm types get their own folders; any other type, ringtone included, goes
     * to the ringtones folder.
     */
    private static String publicDirectory(int type) {
        if (type == RingtoneManager.TYPE_NOTIFICATION) {
            return Environment.DIRECTORY_NOTIFICATIONS;
        } else if (type == RingtoneManager.TYPE_ALARM) {
            return Environment.DIRECTORY_ALARMS;
        }
        return Environment.DIRECTORY_RINGTONES;
    }

    /**
     * The message travels as a string resource id, not text, so the receiver must resolve it.
     */
    private void sendError() {
        Intent error = new Intent(ERROR);
        error.setPackage(getPackageName());
        error.putExtra(ERROR_MESSAGE, R.string.unable_to_set_sound);
        sendBroadcast(error);
    }
}
