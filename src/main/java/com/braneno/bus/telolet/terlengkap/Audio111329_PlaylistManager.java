/*
 * Runs playlist loading, expanding and saving on an IntentService worker thread and reports each
 * outcome through broadcasts. Progress is kept in the status field and, through writeStatus, in a
 * private SharedPreferences entry that the static readStatus helpers read back. The static
 * currentPlaylist carries data between steps: a load stores its result there, an expand reads and
 * replaces it, and a save writes whatever it holds. So a load or setCurrentPlaylist must come
 * before an expand or save. A cancel intent is handled on the main thread in onStartCommand, which
 * sets flags that the worker checks after each step.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111329_PlaylistManager extends IntentService {

    public static final String ACTION_LOAD =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.action.CANCEL";

    /**
     * Extras read from incoming intents. The filename serves load, save and expand-with-save, and
     * the four resource ids name string arrays whose items are added as tracks.
     */
    public static final String EXTRA_FILENAME =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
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

    /**
     * Extras put on outgoing broadcasts; EXTRA_STATUS carries a PlaylistStatus constant name.
     */
    public static final String EXTRA_PLAYLIST_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";

    /**
     * Each broadcast is sent with CATEGORY_DEFAULT; BROADCAST_ERROR covers failures and
     * cancellations of load, expand and save.
     */
    public static final String BROADCAST_PLAYLIST_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.ERROR";

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, used when a load intent carries no max-age extra.
     */
    public static final long DEFAULT_MAX_AGE_MILLISECS = (long)1000 * 60 * 60 * 24; // 24 hours

    /**
     * The preferences file and key hold the name of the last status written, so any component can
     * query progress without holding this service.
     */
    public static final String PREF_FILENAME =
            "com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager";
    public static final String PREFKEY_STATUS = "STATUS";

    /**
     * These are volatile because onStartCommand and onDestroy touch them on the main thread while
     * onHandleIntent runs on the worker thread. The task objects stay here after a step ends and
     * are seen by later intents of the same instance.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStore storage;
    private volatile boolean cancelled;

    /**
     * Static, so the playlist outlives the service instance and is shared with other classes
     * through the accessors below.
     */
    private static Playlist currentPlaylist;

    /**
     * In-memory copy of the last status written; broadcastError and the not-loaded broadcast
     * report it, and onDestroy checks it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio111329_PlaylistManager() {
        super("Audio111329_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when the key has never been written; a stored string that is not a
     * PlaylistStatus name makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        SharedPreferences prefs;
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        prefs = contextWrapper.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREFKEY_STATUS))
            status = PlaylistStatus.valueOf(
                    prefs.getString(PREFKEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        return status;
    }

    /**
     * Like the helpers below, this compares only the last persisted status. A load whose store
     * reports failure writes no further status, so LOADING remains and this keeps returning true.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }


    @Override public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel reaches the running task at
     * once: it flags the service, the store and the expander, then calls stopSelf. The cancel
     * intent is still passed to super, which matches the empty branch in onHandleIntent.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (Audio111329_PlaylistManager.ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (storage != null)
                    storage.state = TaskState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override public void onDestroy() {
        // A store is not marked cancelled while the status is SAVING, so a save under way is left
        // alone; pending or running loads and expansions are cancelled.
        if (status != PlaylistStatus.SAVING && storage != null) {
            if (storage.isPending() || storage.isRunning())
                storage.state = TaskState.CANCELLED;
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning())
                expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the worker thread. Each action writes its starting status first, so status queries
     * see the work before it begins.
     */
    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                writeStatus(PlaylistStatus.LOADING);
                final String filename =
                        intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillisecs =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    Intent broadcastIntent;
                    // Cancellation wins over a result. The flag, a cancelled store or a cancelled
                    // expander (possibly left from an earlier expand in this instance) each give
                    // CANCELLED_LOADING, even if a playlist was read.
                    if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
                        writeStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(playlist);
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // Here loadPlaylist returned null, and the status extra gives the reason,
                        // e.g. STALE for a file older than the max age or NOT_FOUND for a missing
                        // file.
                        broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    writeStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                writeStatus(PlaylistStatus.EXPANDING);
                Resources resources;
                // Expansion builds on the playlist left by an earlier load or setCurrentPlaylist;
                // if there is none, the result is ERROR_EXPANDING.
                Playlist playlist = getCurrentPlaylist();
                if (playlist != null) {
                    final String playlistId = playlist.getId();
                    // A missing resource-id extra gives 0, which is not a valid resource id, so
                    // getStringArray below cannot resolve it.
                    final int filesResID =
                            intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResID =
                            intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResID =
                            intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResID =
                            intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename =
                            intent.getStringExtra(EXTRA_FILENAME);
                    // Saving follows expansion only when requested and the filename is not the
                    // empty string. A null filename passes this test and then ends as ERROR_SAVING
                    // inside savePlaylist.
                    final boolean saveAfterExpanding =
                            !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    final Playlist expandedPlaylist;
                    if (cancelled) {
                        expandedPlaylist = null;
                        writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    } else if (playlist != null &&
                            (resources = getResources()) != null) {
                        expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResID);
                            String[] titles = resources.getStringArray(titlesResID);
                            String[] descriptions = resources.getStringArray(descriptionsResID);
                            String[] trackTypes = resources.getStringArray(trackTypesResID);
                            // The builder copies the description, repeat mode, play order and
                            // existing tracks, then adds tracks from the four resource arrays.
                            expandedPlaylist =
                                    expander.setDescription(playlist.getDescription())
                                            .setRepeatMode(playlist.getRepeatMode())
                                            .setPlayOrder(playlist.getPlayOrder())
                                            .setTracks(playlist.getTracks())
                                            .addTracks(files, titles, descriptions, trackTypes)
                                            .build();
                        } else {
                            expandedPlaylist = null;
                        }
                    } else {
                        expandedPlaylist = null;
                    }
                    // A cancel during the build is checked first, so even a built playlist is
                    // discarded and reported as CANCELLED_EXPANDING.
                    if (expander != null && expander.isCancelled()) {
                        writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        writeStatus(PlaylistStatus.EXPANDED);
                        Intent broadcastIntent;
                        if (expandedPlaylist != null) {
                            broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replacing the shared playlist makes a later save, including the one
                            // just below, write the expanded version.
                            setCurrentPlaylist(expandedPlaylist);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // The save runs in this same worker call, after the EXPANDED broadcast,
                        // and moves the status on to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding)
                            savePlaylist(expandedPlaylist, filename);
                    } else {
                        writeStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    writeStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever the shared playlist holds; a null playlist or a missing filename
                // is reported as ERROR_SAVING by savePlaylist.
                writeStatus(PlaylistStatus.SAVING);
                Playlist playlist = getCurrentPlaylist();
                savePlaylist(playlist,
                             intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
            }
        }
    }

    /**
     * Returns a playlist only when the stored copy is fresh. Every other outcome returns null and
     * writes a status naming the reason, except a failed or cancelled store, which writes none.
     * The store is kept in the field so a cancel from onStartCommand can reach it.
     */
    private Playlist loadPlaylist(final String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        long currentTimeMillisecs, fileAgeMillisecs;

        storage = new PlaylistStore();
        if (storage != null) {
            try {
                currentTimeMillisecs = System.currentTimeMillis();
                storage.load(this, filename);
                if (!(storage.isCancelled() || storage.isFailed())) {
                    fileAgeMillisecs = currentTimeMillisecs - storage.timestamp;
                    // A max age of zero or less turns the check off, and a negative age (a
                    // timestamp ahead of now) counts as stale. Example: with the default
                    // 86,400,000 ms, a file saved 90,000,000 ms ago is STALE and nothing is
                    // returned, while one saved 3,600,000 ms ago is FRESH.
                    if (maxAgeMillisecs <= 0 || (fileAgeMillisecs >= 0 && fileAgeMillisecs <= maxAgeMillisecs)) {
                        playlist = storage.getPlaylist(this);
                        writeStatus(PlaylistStatus.FRESH);
                    } else {
                        writeStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException fnfex) {
                writeStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException iox) {
                iox.printStackTrace();
                writeStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Success writes SAVED and broadcasts PLAYLIST_SAVED with the filename. A null playlist, a
     * null or empty filename, or an IOException leaves saveSuccessful false and ends in
     * ERROR_SAVING plus an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean saveSuccessful = false;

        if (playlist != null && filename != null && !"".equals(filename)) {
            writeStatus(PlaylistStatus.SAVING);
            storage = new PlaylistStore(playlist);
            if (storage != null) {
                try {
                    storage.save(this, filename);
                    saveSuccessful = true;
                    writeStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                } catch (IOException iox) {
                    iox.printStackTrace();
                }
            }
        }

        if (!saveSuccessful) {
            writeStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    private void writeStatus(PlaylistStatus status) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        this.status = status;

        prefs = getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREFKEY_STATUS, status.name());
                // commit writes synchronously, so a readStatus call right after sees the new
                // value; this method is called only from the worker thread.
                editor.commit();
            }
        }
    }

    /**
     * Reports the current status field, so callers write the failing status first. The filename
     * and playlist id are attached only when non-null; expand errors, for instance, pass only the
     * id.
     */
    private void broadcastError(final String filename, final String playlistId) {
        Intent broadcastIntent;

        broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(broadcastIntent);
    }
}
