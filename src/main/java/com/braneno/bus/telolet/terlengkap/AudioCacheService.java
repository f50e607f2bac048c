/*
 * Keeps a map of remote audio URIs to their download state and local file. It starts downloads,
 * deletions, and loads and saves of the map through separate worker services, and learns their
 * outcome from the three receivers it registers in onCreate. The receivers write straight into the
 * package-private fields for loading, saving, the file names and cache. The service then
 * re-announces each outcome as its own AudioCache broadcasts, which broadcastFilter lists.
 * Switching files takes two steps: requestLoad saves the loaded map first, and the saver receiver
 * loads the pending file once the save ends.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements PlaylistListener {
    private final Handler handler = new Handler();
    /**
     * True from loadCache until the loader receiver accepts a result; onCreate and onDestroy reset
     * it.
     */
    boolean loading;
    /**
     * Name of the file whose load is in progress, or empty; loadCache won't start a second load of
     * the same name, and loader results for any other name are ignored.
     */
    String loadingFilename;
    boolean saving;
    /**
     * Plays the same part for the save in progress that loadingFilename plays for the load.
     */
    String savingFilename;
    /**
     * File the current map came from. It stays empty until the first accepted LOADED, and while it
     * is empty requestLoad loads directly without saving first.
     */
    String loadedFilename = "";
    /**
     * File to load once the current save ends; empty means nothing is waiting.
     */
    String pendingFilename = "";
    /**
     * Declared as the interface but holds an AudioCacheMap, which saveCache casts it to for the
     * parcel extra; it is null after onDestroy.
     */
    PlaylistListener cache = new AudioCacheMap();
    private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;
    CacheListener listener;
    /** The running service: AudioService and SetRingtoneService find a remote track's downloaded file in its cache. */
    static AudioCacheService running;

    public AudioCacheService() {
    }

    /**
     * On API 33 and later the export flag is passed; not-exported keeps broadcasts from other apps
     * from reaching these receivers.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Starts AudioCacheSaver with the map put into the intent, and records the name so the saver
     * receiver can match the result. A repeat save of the name already being saved is skipped, and
     * an empty name or a null cache does nothing.
     */
    private void saveCache(String filename) {
        if (filename != null && filename.length() > 0 && cache != null) {
            if (filename.equals(savingFilename)) {
                return;
            }
            Intent saving = new Intent(this, AudioCacheSaver.class);
            saving.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUDIO_CACHE", (AudioCacheMap) cache);
            saving.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME", filename);
            this.saving = true;
            savingFilename = filename;
            startService(saving);
        }
    }

    /**
     * Starts AudioCacheLoader for the named file; the map itself arrives later in the LOADED
     * broadcast, not from this call. The cache check means nothing is loaded after onDestroy.
     */
    final void loadCache(String filename) {
        if (filename != null && filename.length() > 0 && cache != null) {
            if (filename.equals(loadingFilename)) {
                return; //already loading
            }
            Intent loading = new Intent(this, AudioCacheLoader.class);
            loading.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME", filename);
            this.loading = true;
            loadingFilename = filename;
            startService(loading);
            // Clearing a matching pending name keeps the saver receiver from starting this same
            // load a second time.
            if (filename.equals(pendingFilename)) {
                pendingFilename = "";
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }


    /**
     * This and the interface methods below forward to cache; once onDestroy has set cache to null,
     * they return empty defaults or do nothing.
     */
    @Override
    public final void setFilePath(String uri, String path) {
        if (cache != null) {
            cache.setFilePath(uri, path);
        }
    }

    @Override
    public final CacheItem getItem (String uri) {
        return (cache != null)?cache.getItem(uri):CacheItem.empty();
    }

    @Override
    public final void updateItemProgress(String s, int i, CacheState cacheState) {
        if (cache != null) {
            cache.updateItemProgress(s, i, cacheState);
        }
    }

    /**
     * Unlike the other interface methods, this keeps the listener on the service and does not pass
     * it to cache, whose listener is the one onCreate set.
     */
    @Override
    public final void setListener (CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final CacheState getStatus(String uri) {
        return (cache != null)?cache.getStatus(uri):CacheState.NONE;
    }

    @Override
    public final void setStatus(String uri, CacheState status) {
        if (cache != null) {
            cache.setStatus(uri, status);
        }
    }

    @Override
    public final String getFilePath(String uri) {
        return (cache != null)?cache.getFilePath(uri):"";
    }

    @Override
    public final void setProgress(String uri, int progress) {
        if (cache != null) {
            cache.setProgress(uri, progress);
        }
    }

    @Override
    public final void setCached(String uri, boolean status) {
        if (cache != null) {
            cache.setCached(uri, status);
        }
    }

    @Override
    public final String getCacheDirectory() {
        return (cache != null)?cache.getCacheDirectory():"";
    }

    @Override
    public final String getAlternatePath(String uri) {
        return (cache != null)?cache.getAlternatePath(uri):"";
    }

    @Override
    public final String createTempPath(String uri) {
        return (cache != null)?cache.createTempPath(uri):"";
    }

    @Override
    public final boolean contains(String uri) {
        return (cache != null)?cache.contains(uri):false;
    }

    @Override
    public final boolean isCached(String uri) {
        return (cache != null)?cache.isCached(uri):false;
    }

    /** The downloaded file of a remote track in the running service's cache, or null when there is none. */
    static File cachedFile(String uri) {
        AudioCacheService service = running;
        File file = (service != null && service.isCached(uri)) ? new File(service.getFilePath(uri)) : null;
        // A cached entry whose file is gone from disk gives null, the same as having no entry.
        return (file != null && file.exists()) ? file : null;
    }

    /**
     * With a different file loaded, the pending name is set and the loaded map is saved first; the
     * saver receiver then loads the pending name. For example, with "a.dat" loaded,
     * requestLoad("b.dat") saves "a.dat", then loads "b.dat". Requesting the file already loaded
     * only clears any pending name, and with nothing loaded the file is loaded at once.
     */
    public final void requestLoad(String filename) {
        if (filename != null && filename.length() > 0) {
            if (loadedFilename != null && loadedFilename.length() != 0) {
                if (!filename.equals(loadedFilename)) {
                    pendingFilename = filename;
                    saveCache(loadedFilename);
                } else {
                    pendingFilename = "";
                }
            } else {
                loadCache(filename);
            }
        }
    }

    /**
     * Only an entry whose status is DOWNLOADING is told to cancel, through the FileDownloader
     * CANCEL action; a QUEUED entry or any other state is left as it is. The status changes later,
     * when the CANCELLED broadcast comes back, not in this call.
     */
    public final void cancelDownload(String uri) {
        if (cache != null && uri != null && uri.length() > 0) {
            CacheState status = cache.getStatus(uri);
            if (status != CacheState.QUEUED) {
                if (status == CacheState.DOWNLOADING) {
                    Intent intentCancel =
                            new Intent("com.braneno.bus.telolet.terlengkap.FileDownloader.action.CANCEL", null,
                                    getApplicationContext(), FileDownloader.class);
                    intentCancel.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", uri);
                    startService(intentCancel);
                }
            }
        }
    }

    /**
     * Returns true when a download was started or the file was found already cached, and false for
     * a null cache, an empty uri or unavailable storage.
     */
    public final boolean download(final String uri, boolean overwrite, boolean autoplay) {
        if (cache != null && uri != null && uri.length() > 0) {
            // A new download happens when overwrite is asked for, when the entry isn't marked
            // cached, or when its file is missing from disk; for example, a cached entry whose
            // file was deleted outside the app is fetched again.
            if (overwrite || !cache.isCached(uri) ||
                    !(new File(cache.getFilePath(uri)).exists())) {
                if (!AppSettings.isStorageAvailable()) {
                    return false;
                }
                // The status becomes QUEUED and the entry gets a temporary path before the
                // downloader starts, so the downloader receiver finds the entry and TO_PATH
                // carries that path.
                cache.setStatus(uri, CacheState.QUEUED);
                File cacheDir = new File(cache.getCacheDirectory());
                cacheDir.mkdirs();
                String tempPath = cache.createTempPath(uri);
                cache.setFilePath(uri, tempPath);
                Intent downloading = new Intent(this, FileDownloader.class);
                downloading.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", uri);
                downloading.putExtra("com.braneno.bus.telolet.terlengkap.extra.TO_PATH", cache.getFilePath(uri));
                downloading.putExtra("com.braneno.bus.telolet.terlengkap.extra.ACCEPT_HEADER", "audio/*");
                downloading.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", autoplay);
                downloading.putExtra("com.braneno.bus.telolet.terlengkap.extra.OVERWRITE", false);
                ArrayList<String> unacceptableMime = new ArrayList<String>();
                unacceptableMime.add("text/html");
                downloading.putStringArrayListExtra("com.braneno.bus.telolet.terlengkap.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMime);
                startService(downloading);
            } else {
                // The file is already on disk, so nothing is downloaded: the status becomes READY,
                // and ALREADY_IN_CACHE carries the existing path and the autoplay flag straight to
                // listeners.
                String filePath = cache.getFilePath(uri);
                cache.setStatus(uri, CacheState.READY);
                Intent intentCached = new Intent("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.ALREADY_IN_CACHE");
                intentCached.addCategory(Intent.CATEGORY_DEFAULT);
                intentCached.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", uri);
                intentCached.putExtra("com.braneno.bus.telolet.terlengkap.extra.TO_PATH", filePath);
                intentCached.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", autoplay);
                sendBroadcast(intentCached);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true whenever the entry is marked cached, even when its path is empty and nothing is
     * done. Returns false when storage is unavailable or the entry isn't cached.
     */
    public final boolean deleteCache (String uri) {
        if (cache != null && uri != null && uri.length() > 0) {
            if (!AppSettings.isStorageAvailable()) {
                return false;
            }
            if (cache.isCached(uri)) {
                String path = cache.getFilePath(uri);
                if (path != null && path.length() > 0) {
                    File f = new File(path);
                    if (f.exists()) {
                        // An existing file is deleted on a background task, and DeleteCallback
                        // gets the uri and path for what follows. A missing file only needs the
                        // entry reset, which is done here at once.
                        FileDeleteTask deleteTask = new FileDeleteTask(new DeleteCallback(this, uri, path));
                        deleteTask.execute(path);
                    } else {
                        cache.setCached(uri, false);
                        cache.setStatus(uri, CacheState.READY);
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        // Set first, so cachedFile can find this service from the moment it is created.
        running = this;
        // A null map or the shared EMPTY map is replaced with a fresh one, so the listener and
        // later writes go to a map this service owns.
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap();
        }
        cache.setListener(new ServiceCacheListener(this));
        // Each receiver is registered once, guarded by its field. Resetting the save and load
        // flags alongside their receivers starts the service with no save or load in progress.
        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, filter);
            }
        }
        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.braneno.bus.telolet.terlengkap.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, filter);
                saving = false;
                savingFilename = "";
            }
        }
        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter ("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.LOADED");
            filter.addAction ("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction ("com.braneno.bus.telolet.terlengkap.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, filter);
                loading = false;
                loadingFilename = "";
            }
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the final save, so this service doesn't hear that
        // save's outcome. saveCache skips the save when no file was ever loaded, because
        // loadedFilename is then empty.
        running = null;
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFilename = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFilename = "";
        }
        saveCache(loadedFilename);
        if (cache != null) {
            cache.setListener((CacheListener) null);
        }
        // With cache null, every forwarding method returns its empty default, and download,
        // loadCache and saveCache do nothing.
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing FILENAME on SAVE_CACHE or LOAD_CACHE falls back to the default cache file
        // name. START and SET_ITEM only make sure the service is started.
        String action = intent.getAction();
        if (action.equals("com.braneno.bus.telolet.terlengkap.AudioCache.action.START")) {
            //do nothing
        } else if (action.equals("com.braneno.bus.telolet.terlengkap.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                filename = "com.braneno.bus.telolet.terlengkap_cache.dat";
            }
            saveCache(filename);
        } else if (action.equals("com.braneno.bus.telolet.terlengkap.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                filename = "com.braneno.bus.telolet.terlengkap_cache.dat";
            }
            loadCache(filename);
        } else if (action.equals("com.braneno.bus.telolet.terlengkap.AudioCache.action.SET_ITEM")) {
            //do nothing
        } else if (action.equals("com.braneno.bus.telolet.terlengkap.AudioCache.action.DOWNLOAD")) {
            String uri = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", false);
            download (uri, overwrite, autoplay);
        } else if (action.equals("com.braneno.bus.telolet.terlengkap.AudioCache.action.DELETE")) {
            String uri = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI");
            deleteCache (uri);
        }
        // Tells the system not to recreate the service after killing it unless new start requests
        // are pending.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind (Intent intent) {
        // Returning true asks the system to call onRebind when a client binds again after all
        // clients had unbound.
        return true;
    }

    /** The broadcasts that this service sends: a screen's AudioCacheServiceReceiver registers for them. */
    static IntentFilter broadcastFilter() {
        IntentFilter filter = new IntentFilter("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.STATUS_CHANGE");
        // These eight suffixes plus STATUS_CHANGE cover every action that this service's broadcast
        // methods and download() send.
        for (String action : new String[] {"DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "ERROR",
                "LOADED", "SAVED", "CANCELLED"}) {
            filter.addAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast." + action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /**
     * Sends the new state as its enum name with the uri in FILE, so receivers must turn the name
     * back into a CacheState.
     */
    final void broadcastStatusChange(String uri, CacheState newStatus) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.STATUS", newStatus.name());
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILE", uri);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String uri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", uri);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TO_PATH", toPath);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(String uri, String path) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", uri);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    /**
     * An ERROR with an empty FILE stands for a failure not tied to one entry; the loader and saver
     * receivers send it when a load or save fails.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILE", "");
        sendBroadcast(intent);
    }

    /**
     * Unlike broadcastError, this one carries a message in ERROR_MESSAGE and the url in FILE.
     */
    final void broadcastErrorMessage(String url, String message) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILE", url);
        sendBroadcast(intent);
    }

    final void broadcastDownloaded(String uri, String toPath, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FROM_URI", uri);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.TO_PATH", toPath);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);
    }


    /**
     * LOADED, SAVED and CANCELLED carry the map's file name in FILENAME, not a track uri.
     */
    final void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME", filename);
        sendBroadcast(intent);
    }


    final void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    final void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    /**
     * FileDownloaderReceiver passes the downloader's error message here, so for this ERROR the
     * FILE extra holds that message.
     */
    final void broadcastFileError(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.extra.FILE", filename);
        sendBroadcast(intent);
    }

}
