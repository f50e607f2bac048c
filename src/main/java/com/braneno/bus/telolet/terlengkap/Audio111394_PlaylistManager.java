/*
 * Runs as a background intent service that loads, expands and saves a single playlist, keeping the
 * result in a static field that other components read through getPlaylist. Each request is an
 * intent action handled one at a time on the worker thread, and each outcome is reported by a
 * broadcast carrying the filename or playlist id. Progress is recorded as a PlaylistStatus, both
 * in a volatile field and in shared preferences, so other components can poll it through
 * readStatus and the is... helpers. Cancellation is the exception: onStartCommand intercepts the
 * cancel action on the main thread so it can stop a running store or expander before the queued
 * intent would be reached.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111394_PlaylistManager extends IntentService {
    /**
     * Actions this service accepts; CANCEL is acted on in onStartCommand and does nothing once it
     * reaches onHandleIntent.
     */
    public static final String ACTION_CANCEL =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.action.CANCEL";
    public static final String ACTION_LOAD =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.action.SAVE";
    /**
     * Broadcasts sent back with category DEFAULT; ERROR always carries EXTRA_STATUS and adds the
     * filename or playlist id only when known.
     */
    public static final String BROADCAST_ERROR =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED =
            "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Extra keys; the four _RES_ID extras name string-array resources read during expansion.
     */
    public static final String EXTRA_FILENAME =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID =
        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_MAX_AGE_MILLISECS =
        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_STATUS =
        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID =
        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Shared-preferences file and key under which setStatus stores the status enum name, so
     * readStatus can find it from any context.
     */
    public static final String PREFS_PLAYLIST_MANAGER =
        "com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager";
    public static final String PREFS_STATUS = "STATUS";

    /**
     * Static so the result outlives this service instance; receivers fetch it with getPlaylist
     * after a LOADED or EXPANDED broadcast.
     */
    private static Playlist playlist = null;

    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;

    /**
     * Set by the cancel action and checked after loading and before expansion; nothing on this
     * instance clears it again.
     */
    private volatile boolean cancelled;

    public Audio111394_PlaylistManager() {
        super("Audio111394_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Returns the playlist stored under filename only when the store reports neither cancelled nor
     * failed and the data is young enough. Otherwise it returns null and leaves STALE, NOT_FOUND
     * or ERROR_LOADING as the status, or leaves the caller's status untouched when the store fails
     * without throwing. Example: with a limit of 86400000 ms, a file stamped 90000000 ms ago is
     * STALE; a limit of 0 or less turns the age check off; a timestamp in the future gives a
     * negative age and also counts as stale.
     */
    private Playlist loadPlaylist(String filename, long dontLoadIfOlderThanMs) {
        // Try to load from storage
        Playlist playlist = null;
        store = new PlaylistStore();
        if (store != null) {
            try {
                long now = System.currentTimeMillis();
                store.load(this, filename);
                if (!store.isCancelled() && !store.isFailed()) {
                    long millisecondsAgo = now - store.timestamp;
                    // Only load if not too old
                    if (dontLoadIfOlderThanMs > 0
                            && (millisecondsAgo < 0 || millisecondsAgo > dontLoadIfOlderThanMs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when no status was ever stored; Enum.valueOf throws if the stored string
     * names no PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PLAYLIST_MANAGER, MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREFS_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static void setPlaylist(Playlist newPlaylist) {
        playlist = newPlaylist;
    }

    /**
     * Writes the playlist under filename and broadcasts PLAYLIST_SAVED. A null playlist, a null or
     * empty filename, or an IOException from the store all end in ERROR_SAVING and an ERROR
     * broadcast that carries the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean ok = false;

        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
            if (store != null) {
                try {
                    store.save(this, filename);
                    ok = true;
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcast);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // ok stays false on every path where store.save did not complete.
        if (!ok) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The field and the stored preference are set together; commit writes synchronously, so the
     * value is persisted before this method returns and readStatus sees it straight away.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(PREFS_PLAYLIST_MANAGER, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREFS_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS is read from the field, so setStatus has to run before this method for the
     * broadcast to report the right cause.
     */
    private void broadcastError(String filename, String playlist_id) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlist_id != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist_id);
        }
        sendBroadcast(broadcast);
    }

    /**
     * These helpers read the persisted status rather than the field, so they need only a context,
     * not a service instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A store that is saving is left alone so the write can finish; a store that is running or
     * pending for any other reason, and any running or pending expander, are cancelled.
     */
    @Override
    public void onDestroy() {
        // Leave the store alone while it is saving the playlist
        if (status != PlaylistStatus.SAVING) {
            if (store != null && (store.isRunning() || store.isPending())) {
                store.state = TaskState.CANCELLED;
            }
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread for each queued intent in turn, so the load, expand and save
     * branches never overlap.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default age limit of 86400000 ms is 24 × 60 × 60 × 1000, one day.
                final long dontLoadIfOlderThanMs = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                if (filename != null && !"".equals(filename)) {
                    Playlist loadedPlaylist = loadPlaylist(filename, dontLoadIfOlderThanMs);
                    // Cancellation takes priority over the result: even a fully loaded playlist is
                    // discarded and CANCELLED_LOADING is reported.
                    if (cancelled
                            || (store != null && store.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (loadedPlaylist == null) {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcast);
                    } else {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The static field is set before the broadcast is sent, so receivers
                        // calling getPlaylist see the new playlist; a failed load keeps the
                        // previous one.
                        playlist = loadedPlaylist;
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcast);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion builds on the playlist already held in the static field; without one
                // the request fails with ERROR_EXPANDING and an ERROR broadcast that has neither
                // filename nor id.
                Playlist masterPlaylist = Audio111394_PlaylistManager.getPlaylist();
                if (masterPlaylist != null) {
                    final String playlistId = masterPlaylist.getId();
                    // An absent id arrives as 0, which getStringArray rejects with
                    // Resources.NotFoundException.
                    final int res_files_id =
                        intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int res_titles_id =
                        intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int res_descriptions_id =
                        intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int res_track_types_id =
                        intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);

                    Playlist playlist = null;
                    // A save needs the flag and a non-empty filename. A null filename still passes
                    // this test, because "".equals(null) is false, and savePlaylist then rejects
                    // it with ERROR_SAVING.
                    boolean bSave =
                        !"".equals(filename)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, masterPlaylist.getId());
                    } else if (masterPlaylist != null) {
                        Resources standardResources = getResources();
                        if (standardResources != null) {
                            expander = new PlaylistExpander(masterPlaylist.getId(), masterPlaylist.getName());
                            if (expander != null) {
                                // Expand playlist into all its component tracks
                                String[] files = standardResources.getStringArray(res_files_id);
                                String[] titles = standardResources.getStringArray(res_titles_id);
                                String[] descriptions = standardResources.getStringArray(res_descriptions_id);
                                String[] track_types = standardResources.getStringArray(res_track_types_id);
                                playlist =
                                    expander
                                        .setDescription(masterPlaylist.getDescription())
                                        .setRepeatMode(masterPlaylist.getRepeatMode())
                                        .setPlayOrder(masterPlaylist.getPlayOrder())
                                        .setTracks(masterPlaylist.getTracks())
                                        .addTracks(files, titles, descriptions, track_types)
                                        .build();
                            }
                        }
                    }

                    // If onStartCommand or onDestroy cancelled the expander during build, the
                    // request is reported as cancelled even when build returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        setStatus(PlaylistStatus.EXPANDED);
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before the EXPANDED broadcast so receivers calling getPlaylist get
                        // the expanded playlist.
                        Audio111394_PlaylistManager.playlist = playlist;
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                        sendBroadcast(broadcast);

                        // Saving follows the EXPANDED broadcast, so the status moves from EXPANDED
                        // through SAVING to SAVED or ERROR_SAVING.
                        if (bSave) {
                            savePlaylist(playlist, filename);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever the static field holds at this point; if it is null, savePlaylist
                // reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(playlist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                ; // handled in onStartCommand
            }
        }
    }

    /**
     * IntentService calls this on the main thread for every start, so a cancel can reach the store
     * and expander while an earlier intent is still being handled on the worker thread. The cancel
     * intent is still passed on to the queue, where onHandleIntent ignores it, and stopSelf then
     * asks the service to stop.
     */
    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (store != null) {
                store.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
