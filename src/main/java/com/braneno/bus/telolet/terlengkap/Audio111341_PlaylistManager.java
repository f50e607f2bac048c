/*
 * Runs playlist load, expand and save jobs one intent at a time on the IntentService worker
 * thread, keeping the working playlist in a static field that other components read through
 * getCurrentPlaylist. Each job steps a PlaylistStatus forward and stores every change in shared
 * preferences, so readStatus and its helpers can report progress from any context. Results go out
 * as broadcasts: loaded, not loaded, expanded, saved, or an error that carries the current status.
 * A CANCEL intent is caught in onStartCommand, which flags the instance and the active
 * PlaylistStore or PlaylistExpander and then stops the service. onDestroy cancels any task still
 * pending or running, but leaves the store alone while the status is SAVING.
 */
package com.braneno.bus.telolet.terlengkap;

import static com.braneno.bus.telolet.terlengkap.PlaylistStatus.*;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111341_PlaylistManager extends IntentService {
    /**
     * Shared by every instance and by callers. LOAD and EXPAND replace it before they broadcast
     * success, so a receiver that reads it on the broadcast sees the new playlist. EXPAND and SAVE
     * use it as their input.
     */
    private static Playlist currentPlaylist;

    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread, and each side reads what the other writes.
     */
    private volatile PlaylistStatus status;
    /**
     * Set only by a CANCEL intent and never cleared, so once it is set every later LOAD or EXPAND
     * handled by this instance ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Holds the task of the latest job so that a cancel or onDestroy can reach it; each new load
     * or save replaces it.
     */
    private volatile PlaylistStore loader;
    private volatile PlaylistExpander expander;

    public Audio111341_PlaylistManager() {
        super("Audio111341_PlaylistManager");

        status = UNKNOWN;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audio111341_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * Reads the status saved by setStatus and returns UNKNOWN when nothing has been stored yet.
     * The stored string must be a PlaylistStatus name, since valueOf throws on any other value.
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus status = UNKNOWN;

        SharedPreferences settings = cw.getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager", MODE_PRIVATE);
        if (settings != null && settings.contains("STATUS")) {
            status = PlaylistStatus.valueOf(settings.getString(
                            "STATUS",
                            UNKNOWN.name()));
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper cw) {
        return (readStatus(cw) == EXPANDING);
    }
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return (status == LOADING || status == EXPANDING);
    }
    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return (status == SAVING || status == EXPANDING);
    }

    /**
     * Updates the field and persists the name with commit, which writes synchronously, so a
     * readStatus from another context right after this sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager", MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * The status name tells receivers which step failed. The filename and playlist id are added
     * only when they are non-null.
     */
    private void broadcastError(String filename, String playlist_id) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlist_id != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist_id);
        }
        sendBroadcast(intent);
    }

    /**
     * Returns the stored playlist only when it is fresh; otherwise it returns null and leaves the
     * reason in status: STALE, NOT_FOUND, ERROR_LOADING, or still LOADING when the store reports
     * it was cancelled or failed.
     */
    private Playlist loadPlaylist(String filename, long max_age_millisecs) {
        Playlist playlist = null;

        loader = new PlaylistStore();
        //   If reading was cancelled or failed, skip the age check and
        // return no playlist.
        if (loader != null) {
            try {
                // The clock is read before loading, so age is measured from the start of the load.
                // Example with a max age of 1000 ms: a timestamp 500 ms earlier gives an age of
                // 500 and is accepted, while a timestamp 500 ms ahead gives -500 and is rejected.
                // A max age of 0 or less turns the check off.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.isFailed()) {
                    long age = now - loader.timestamp;
                    if (max_age_millisecs > 0 && (age < 0 || age > max_age_millisecs)) {
                        //   Indicate that a stale playlist was found (and
                        // rejected).
                        //   A playlist that is NEWER than the current-system
                        // time is also rejected, unless no maximum age is
                        // provided.
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException e) {
                setStatus(NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Rejects a null playlist or a null or empty filename with ERROR_SAVING before storage is
     * touched. On success the status ends as SAVED and PLAYLIST_SAVED names the file.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (     playlist == null
                || filename == null
                || "".equals(filename))
        {
            setStatus(ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);

        loader = new PlaylistStore(playlist);
        if (loader == null) {
            return;
        }
        try {
            loader.save(this, filename);

            setStatus(PlaylistStatus.SAVED);
            Intent intent = new Intent();
            intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(intent);
        }
        catch (IOException e) {
            e.printStackTrace();
            setStatus(ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            // LOAD: the default MAX_AGE_MILLISECS of 86400000 ms is one day, so with the default a
            // playlist saved 25 hours before the load starts comes back STALE.
            if ("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                long max_age_millisecs = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                Playlist playlist = null;

                // A missing or empty filename fails at once without creating a store, so the
                // cancel check below never runs for it.
                if (filename != null && !"".equals(filename)) {
                                        playlist = loadPlaylist(filename, max_age_millisecs);
                                    } else {
                    setStatus(ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // Cancellation wins over any result. Even a fresh playlist is discarded if the
                // flag, the store, or an expander left from an earlier EXPAND in this instance
                // reports cancelled.
                if (     cancelled
                        || (loader != null && loader.isCancelled())
                        || (expander != null && expander.isCancelled())) {
                    setStatus(CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    if (playlist != null) {
                        if (playlist != null) {
                            Intent msg = new Intent();
                            msg.setAction("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            msg.addCategory(Intent.CATEGORY_DEFAULT);

                            // Published before the broadcast so receivers can fetch it through
                            // getCurrentPlaylist; the intent itself carries only the filename.
                            currentPlaylist = playlist;
                            msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(msg);
                        }
                    }
                    else {
                        Intent msg = new Intent();
                        msg.setAction("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        msg.addCategory(Intent.CATEGORY_DEFAULT);

                        // The status tells receivers why nothing loaded, for example STALE or
                        // NOT_FOUND.
                        msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                        msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(msg);
                    }
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(EXPANDING);

                Playlist playlist = currentPlaylist;
                Playlist result = null;

                if (playlist != null) {
                    String playlist_id = playlist.getId();
                    int files_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titles_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptions_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int track_types_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // "".equals is false for null, so a missing filename with the flag set still
                    // calls savePlaylist, which then reports ERROR_SAVING.
                    boolean save_after_expanding =
                            !"".equals(filename) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    if (cancelled) {
                        setStatus(CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    }
                    else if (playlist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (expander != null) {
                                String[] files = resources.getStringArray(files_res_id);
                                String[] titles = resources.getStringArray(titles_res_id);
                                String[] descriptions = resources.getStringArray(descriptions_res_id);
                                String[] track_types = resources.getStringArray(track_types_res_id);

                                // Copies the description, repeat mode, play order and existing
                                // tracks before the resource tracks are added.
                                result = expander
                                        .setDescription(playlist.getDescription())
                                        .setRepeatMode(playlist.getRepeatMode())
                                        .setPlayOrder(playlist.getPlayOrder())
                                        .setTracks(playlist.getTracks())
                                        .addTracks(files, titles, descriptions, track_types)
                                        .build();
                            }
                        }
                    }

                    // Checked after building because a CANCEL can reach the expander while build
                    // runs; a cancelled expander overrides any result.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(CANCELLED_EXPANDING);
                        broadcastError(null, playlist_id);
                    }
                    else if (result != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (result != null) {
                            Intent msg = new Intent();
                            msg.setAction("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            msg.addCategory(Intent.CATEGORY_DEFAULT);

                            currentPlaylist = result;
                            msg.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", result.getId());
                            sendBroadcast(msg);
                        }

                        // Saving runs after the expanded broadcast, so the status moves through
                        // EXPANDED and SAVING to SAVED or ERROR_SAVING.
                        if (save_after_expanding) {
                            savePlaylist(result, filename);
                        }
                    }
                    else {
                        setStatus(ERROR_EXPANDING);
                        broadcastError(null, playlist_id);
                    }
                }
                else {
                    setStatus(ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.action.SAVE".equals(action)) {
                // SAVE writes whatever currentPlaylist holds. If no load or expand has set it,
                // savePlaylist fails with ERROR_SAVING.
                setStatus(SAVING);

                Playlist playlist = currentPlaylist;
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

                savePlaylist(playlist, filename);
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel requests are handled here so they take effect while
        // another intent is still being handled.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111341.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // stopSelf asks the service to stop, after which onDestroy cancels any task that
                // is still pending or running.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING the store is not marked cancelled; a pending or running store
        // in any other status is.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = TaskState.CANCELLED;
            }
        }

        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

}
