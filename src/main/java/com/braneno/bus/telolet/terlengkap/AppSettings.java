package com.braneno.bus.telolet.terlengkap;

import android.os.Environment;

/**
 * The app's cache and download settings (fixed: the app has no settings screen).
 */
final class AppSettings {
    private static final boolean CACHE_ENABLED = true;
    private static final boolean AUTO_DOWNLOAD_ENABLED = false;

    private AppSettings() {
    }

    /** Keep the cached files of the tracks that a screen still holds on to. */
    static boolean isCacheEnabled() {
        return CACHE_ENABLED;
    }

    /** Download the queued tracks of a screen's playlist when the screen syncs its cache states. */
    static boolean isAutoDownloadEnabled() {
        return AUTO_DOWNLOAD_ENABLED;
    }

    /** The cache folder lives on external storage: true when it is mounted for writing. */
    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
