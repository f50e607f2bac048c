/*
 * Runs playlist load, expand and save jobs on the IntentService worker thread, one queued intent
 * at a time, and reports each outcome as a broadcast with CATEGORY_DEFAULT. A loaded or expanded
 * playlist is kept in a static field that outlives any instance, so expand and save act on
 * whatever the last successful load, expand or setCurrentPlaylist left there; a load must come
 * first. Every step writes its status both to a volatile field and to private SharedPreferences,
 * so the static helpers can read it without a service. Cancel intents are caught in onStartCommand
 * on the main thread: they mark the store and expander cancelled and set a flag that the worker
 * checks after a load or before an expand.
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

/**
 * Service class that manages playlists. Handles ACTION_LOAD, ACTION_EXPAND,
 * ACTION_SAVE and ACTION_CANCEL intents and broadcasts the results with
 * implicit (action-based) intents.<br/>
 *
 * The current status is cached in shared preferences so it can be read
 * without a service instance.
 */
public class Audio111328_PlaylistManager extends IntentService {

    // public static constants
    public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.action.CANCEL";
    /**
     * Actions of the result broadcasts; receivers filter on these and on CATEGORY_DEFAULT.
     */
    public static final String ACTION_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ACTION_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.ERROR";
    public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    /**
     * Max playlist age in milliseconds for a load; onHandleIntent uses 86400000 (24 hours) when
     * the extra is absent.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Resource ids of four string arrays read in the expand branch; each defaults to 0 when the
     * extra is absent.
     */
    public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";

    // persistent status storage
    private static final String PREFS_NAME =
            "com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager";
    /**
     * The stored value is the enum constant's name(), written only by updateStatus and parsed back
     * with valueOf.
     */
    private static final String PREFS_KEY_STATUS = "STATUS";

    // delegates and workers
    private static Playlist currentPlaylist;
    /**
     * Written on the worker thread and read on the main thread in onDestroy, so it is volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced on each load or save so that onStartCommand and onDestroy can reach the running
     * task from the main thread.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Set only by a cancel command; the load branch checks it after loading and the expand branch
     * checks it before expanding.
     */
    private volatile boolean cancelled;

    /**
     * Creates an PlaylistManager Service.
     */
    public Audio111328_PlaylistManager() {
        // The name passed to IntentService is used for its worker thread.
        super("Audio111328_PlaylistManager");
    }

    /*
     * Gets this status values from shared preferences cache without creating
     * a service instance.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // Stays UNKNOWN when no status has been stored yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (prefs != null) {
            // valueOf throws IllegalArgumentException for a string that is not a constant name,
            // which is why only updateStatus writes this key.
            if (prefs.contains(PREFS_KEY_STATUS))
                status = PlaylistStatus.valueOf(prefs.getString(
                        PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * Returns true if the cached status says the playlist is being expanded.
     *
     * @return True if the expander has started expanding the playlist.
     */
    static boolean isExpanding(ContextWrapper context) {
        // Reads the cached value, so it reflects the last status any instance committed.
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * True while a load or expand is in progress according to the cache.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    /**
     * True while a save or an expand (which may end in a save) is in progress according to the
     * cache.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    /*
     * Sets and caches the new status value in shared preferences.
     */
    private void updateStatus(PlaylistStatus status) {
        // The field is set first because broadcastError reads status from the field, not from the
        // preferences.
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREFS_KEY_STATUS, status.name());
                // commit writes synchronously, so readStatus sees the new value as soon as this
                // returns.
                editor.commit();
            }
        }
    }

    /**
     * Static, so it is shared by every instance and by callers that never start the service.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // A store that is saving is left alone so that a save already running is not marked
        // cancelled while the service shuts down.
        if (status != PlaylistStatus.SAVING && store != null
                && (store.isPending() || store.isRunning())) {

            // mark the unfinished store task as cancelled
            store.state = TaskState.CANCELLED;
        }

        // Only a pending or running expander is cancelled.
        if (expander != null
                && (expander.isPending() || expander.isRunning()))
            expander.cancel();

        super.onDestroy();
    }

    /*
     * Handles cancel intent as soon as it's received; that's when the service
     * is started with this intent but also possibly as a command for an already
     * running service.
     *
     * @see android.app.Service#onStartCommand(android.content.Intent, int,
     * int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as soon as the command arrives, unlike onHandleIntent, which
        // waits behind queued jobs.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (store != null)
                store.state = TaskState.CANCELLED;
            if (expander != null)
                expander.cancel();
            // stopSelf leads to onDestroy, which cancels any unfinished work again.
            stopSelf();
        }

        // super still queues the intent, so onHandleIntent later receives ACTION_CANCEL and just
        // returns.
        return super.onStartCommand(intent, flags, startId);
    }

    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
        Playlist loadedPlaylist = null;
        long now;

        // A fresh store for every load; the field lets a cancel command reach it.
        store = new PlaylistStore();

        if (store != null) {
            try {
                // The time is taken before the load, so the age measures how old the file was when
                // loading began.
                now = System.currentTimeMillis();
                store.load(this, fileName);

                if (!store.isCancelled() && !store.isFailed()) {
                    // Example: a timestamp 1000 ms before now gives 1000, which is within the
                    // default 86400000; a timestamp in the future gives a negative age and counts
                    // as stale.
                    long timeToLive = now - store.timestamp;

                    // check the age only when a positive maximum age is given
                    if (maxAgeMillisecs > 0
                            && (timeToLive < 0 || timeToLive > maxAgeMillisecs))
                        updateStatus(PlaylistStatus.STALE);
                    else {
                        // Only a fresh playlist is returned; stale, missing, failed or cancelled
                        // loads return null, and the status tells them apart, except that failed
                        // or cancelled loads leave it at LOADING.
                        loadedPlaylist = store.getPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // Caught before IOException, its superclass, so a missing file gets its own
                // status.
                updateStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e2) {
                e2.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return loadedPlaylist;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        boolean saved = false;

        // make sure object state allows saving
        if (playlist == null || fileName == null || "".equals(fileName)) {
            // A null playlist or a null or empty name skips the store and ends in the error
            // broadcast below.
            saved = false;
        } else
            saved = true;

        if (saved) {
            // With SAVING set, onDestroy will not mark this store cancelled.
            updateStatus(PlaylistStatus.SAVING);
            // The store wraps the playlist to be written; the field keeps it reachable by a cancel
            // command.
            store = new PlaylistStore(playlist);
            if (store == null)
                return;

            try {
                store.save(this, fileName);
                // SAVED is set only after the store returns without an exception.
                updateStatus(PlaylistStatus.SAVED);
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure takes the same error path as invalid input.
                saved = false;
            }
        }

        if (saved) {
            Intent respIntent = new Intent();
            respIntent.setAction(ACTION_PLAYLIST_SAVED);
            respIntent.addCategory(Intent.CATEGORY_DEFAULT);
            respIntent.putExtra(EXTRA_FILENAME, fileName);
            sendBroadcast(respIntent);
        } else {
            // ERROR_SAVING is set before broadcasting because broadcastError sends the status
            // field.
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
    }

    private void broadcastError(String filename, String playlistId) {
        Intent respIntent = new Intent();
        respIntent.setAction(ACTION_ERROR);
        respIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status comes from the field, so callers set the error status before calling this.
        respIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            respIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            respIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(respIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // There is no action to dispatch without an intent.
        if (intent == null)
            return;

        final String action = intent.getAction();

        if (ACTION_LOAD.equals(action)) {
            // The cached status reads LOADING until loadPlaylist or an early exit replaces it.
            updateStatus(PlaylistStatus.LOADING);
            final String fileName = intent.getStringExtra(EXTRA_FILENAME);
            // Example: without the extra, a file written 25 hours ago is older than 86400000 ms
            // and loads as STALE.
            long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                    86400000);
            Intent respIntent;

            // Rejected before a store is created; the error broadcast then carries ERROR_LOADING.
            if (fileName == null || "".equals(fileName)) {
                updateStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(fileName, null);
                return;
            }

            Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);

            // abort loading if cancelled; it will be possible to know the
            // specific problem that occurred from the parameters used with
            // the status intent broadcasted
            if (cancelled || (store != null && store.isCancelled())
                    || (expander != null && expander.isCancelled())) {
                // A cancel during the load overrides whatever status loadPlaylist set.
                updateStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(fileName, null);
                return;
            }

            // The status extra tells the receiver why nothing loaded, for example STALE or
            // NOT_FOUND.
            if (playlist == null) {
                respIntent = new Intent();
                respIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                respIntent.addCategory(Intent.CATEGORY_DEFAULT);
                respIntent.putExtra(EXTRA_STATUS, status.name());
                respIntent.putExtra(EXTRA_FILENAME, fileName);
                sendBroadcast(respIntent);
                return;
            }

            if (playlist != null) {
                respIntent = new Intent();
                respIntent.setAction(ACTION_PLAYLIST_LOADED);
                respIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // Published before the broadcast so receivers can read it through
                // getCurrentPlaylist.
                currentPlaylist = playlist;
                respIntent.putExtra(EXTRA_FILENAME, fileName);
                sendBroadcast(respIntent);
            }
        } else if (ACTION_EXPAND.equals(action)) {
            // The cached status reads EXPANDING until a result or error replaces it.
            updateStatus(PlaylistStatus.EXPANDING);

            // *** will always expand the currently loaded playlist
            final Playlist inputPlaylist = currentPlaylist;
            // Expanding needs a prior load or setCurrentPlaylist.
            if (inputPlaylist == null) {
                updateStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            Playlist playlist = null;
            final String inputPlaylistId = inputPlaylist.getId();
            // Each id must name a string-array resource; getStringArray throws
            // Resources.NotFoundException otherwise, and 0 is the default.
            int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,
                    0);
            int trackTypesId = intent
                    .getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String fileName = intent.getStringExtra(EXTRA_FILENAME);
            boolean saveAfterExpanding = false;
            Intent respIntent;

            // A null name passes this test, since "" does not equal null; savePlaylist then
            // rejects it and broadcasts ERROR_SAVING.
            if (!"".equals(fileName)
                    && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
                saveAfterExpanding = true;

            // abort expanding if cancelled; it will be possible to know the
            // specific problem that occurred from the parameters used with
            // the status intent broadcasted
            if (cancelled) {
                // A cancel that arrived before this job started stops it before any resources are
                // read.
                updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, inputPlaylist.getId());
                playlist = null;
            } else if (inputPlaylist != null) {
                Resources resources = getResources();

                if (resources != null) {
                    // Kept in the field so a cancel command or onDestroy can cancel it while it
                    // works.
                    expander = new PlaylistExpander(inputPlaylist.getId(),
                            inputPlaylist.getName());

                    if (expander != null) {
                        String[] rawFiles = resources.getStringArray(filesId);
                        String[] rawTitles = resources
                                .getStringArray(titlesId);
                        String[] rawDescriptions = resources
                                .getStringArray(descriptionsId);
                        String[] rawTrackTypes = resources
                                .getStringArray(trackTypesId);
                        // The input's description, repeat mode, play order and tracks are carried
                        // over, then tracks built from the four resource arrays are added.
                        playlist = expander
                                .setDescription(inputPlaylist.getDescription())
                                .setRepeatMode(inputPlaylist.getRepeatMode())
                                .setPlayOrder(inputPlaylist.getPlayOrder())
                                .setTracks(inputPlaylist.getTracks())
                                .addTracks(rawFiles, rawTitles,
                                        rawDescriptions, rawTrackTypes).build();
                    }
                }
            }

            // next step depends on the expander's current state
            if (expander != null && expander.isCancelled()) {
                // Checked before the null result so a cancelled expand reports CANCELLED_EXPANDING
                // rather than ERROR_EXPANDING.
                updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, inputPlaylistId);
                return;
            }
            if (playlist == null) {
                updateStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, inputPlaylistId);
                return;
            }

            // EXPANDED is set before the broadcast, and an optional save then moves the status on.
            updateStatus(PlaylistStatus.EXPANDED);

            if (playlist != null) {
                respIntent = new Intent();
                respIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                respIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // Replaces the loaded playlist, so a later save writes the expanded one.
                currentPlaylist = playlist;
                respIntent
                        .putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                sendBroadcast(respIntent);
            }

            // The save runs after the expand broadcast, so receivers get PLAYLIST_EXPANDED before
            // PLAYLIST_SAVED or an error.
            if (saveAfterExpanding) {
                savePlaylist(playlist, fileName);
            }
        } else if (ACTION_SAVE.equals(action)) {
            // SAVING is set here as well as in savePlaylist, so invalid input still passes through
            // SAVING before ERROR_SAVING.
            updateStatus(PlaylistStatus.SAVING);

            // *** will always save the currently loaded playlist
            savePlaylist(currentPlaylist,
                    intent.getStringExtra(EXTRA_FILENAME));
        } else if (ACTION_CANCEL.equals(action)) {
            // cancelling is handled in onStartCommand
            return;
        }

    }
}
