/*
 * Runs playlist work on the IntentService worker thread, one queued intent at a time. A load
 * action reads a stored playlist and checks its age. An expand action adds tracks from
 * string-array resources to the in-memory playlist and can then save it. A save action writes that
 * playlist to a file. Each step writes a status into private shared preferences, which the static
 * readers expose to other components, and ends in a broadcast; a cancel intent is acted on in
 * onStartCommand, on the main thread, by flagging the service and cancelling the current store and
 * expander.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads, expands and saves playlists in the background and reports
 * the results through broadcasts.
 */
public class Audio111319_PlaylistManager extends IntentService {
    /**
     * Preferences file whose one entry is the status; other components read it through readStatus
     * without needing a reference to the service.
     */
    private static final String SHARED_PREFERENCES_NAME =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager";

    private static final String STATUS_KEY = "STATUS";

    private static final String ACTION_LOAD =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.action.CANCEL";

    private static final String BROADCAST_PLAYLIST_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR =
            "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_FILENAME =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Default cache age set to 1 day
    private static final long DEFAULT_MAX_CACHE_AGE_MILLISECS = 1000 * 60 * 60 * 24;

    /**
     * Mirror of the persisted status; volatile because the worker thread writes it while onDestroy
     * reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Store and expander of the task in progress, replaced for each task; onStartCommand and
     * onDestroy read them from the main thread to cancel the running work.
     */
    private volatile PlaylistStore fileStore;
    private volatile PlaylistExpander expander;
    /**
     * Set by a cancel intent and never cleared for this instance, so later loads and expands on
     * the same instance report a cancelled status once they reach their cancel check.
     */
    private volatile boolean cancelled;

    // Playlist cached in memory once it has been loaded or expanded.
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet; otherwise the stored name is turned back
     * into the enum, which works because setStatus always writes status.name().
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = contextWrapper
                .getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains(STATUS_KEY)) {
                status = PlaylistStatus.valueOf(sp
                        .getString(STATUS_KEY,
                                PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Returns true if the playlist is being loaded or expanded, false, otherwise.
     *
     * @param contextWrapper the context wrapper
     * @return true if the playlist is being loaded or expanded, false, otherwise
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns true if the playlist is being expanded, false, otherwise.
     *
     * @param contextWrapper the context wrapper
     * @return true if the playlist is being expanded, false, otherwise
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns true if the playlist is being saved or expanded, false, otherwise.
     *
     * @param contextWrapper the context wrapper
     * @return true if the playlist is being saved or expanded, false, otherwise
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public Audio111319_PlaylistManager() {
        super("Audio111319_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Don't cancel the store while a save is in progress.
        if (status != PlaylistStatus.SAVING &&
                fileStore != null) {
            if (fileStore.isPending() || fileStore.isRunning()) {
                fileStore.state = TaskState.CANCELLED;
            }
        }
        // The expander is cancelled whatever the status, so an expand still pending or running
        // when the service is destroyed is stopped.
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Status goes to LOADING first, then loadPlaylist replaces it with the outcome; a null
            // or empty filename skips the store and is reported as ERROR_LOADING.
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(
                        EXTRA_FILENAME);
                // A missing extra means a one-day limit; zero or a negative value turns the age
                // check off in loadPlaylist.
                final long maxCacheAgeMillisecs = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_CACHE_AGE_MILLISECS);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxCacheAgeMillisecs);
                    // The outcome is discarded if a cancel arrived from onStartCommand during the
                    // load, or if the store or expander reports cancelled; CANCELLED_LOADING and
                    // an error broadcast carrying the filename are sent instead.
                    if (!cancelled &&
                            (fileStore == null || !fileStore.isCancelled()) &&
                            (expander == null || !expander.isCancelled())) {
                        if (playlist != null) {
                        /*
                         * Broadcast an intent to signal that the playlist was loaded
                         */
                            if (playlist != null) {
                                Intent playlistLoadedIntent = new Intent();
                                playlistLoadedIntent.setAction(
                                        BROADCAST_PLAYLIST_LOADED);
                                playlistLoadedIntent.addCategory(
                                        Intent.CATEGORY_DEFAULT);
                                // Cache the playlist in memory.
                                currentPlaylist = playlist;
                                playlistLoadedIntent.putExtra(
                                        EXTRA_FILENAME,
                                        filename);
                                sendBroadcast(playlistLoadedIntent);
                            }
                        } else {
                        /*
                         * Broadcast an intent to signal that the playlist was not loaded
                         */
                            Intent playlistNotLoadedIntent = new Intent();
                            // A null playlist covers stale, missing and unreadable files; the
                            // status extra says which, for example STALE for a file older than the
                            // age limit, so receivers can decide to rebuild it.
                            playlistNotLoadedIntent.setAction(
                                    BROADCAST_PLAYLIST_NOT_LOADED);
                            playlistNotLoadedIntent.addCategory(
                                    Intent.CATEGORY_DEFAULT);
                            playlistNotLoadedIntent.putExtra(
                                    EXTRA_STATUS, status.name());
                            playlistNotLoadedIntent.putExtra(
                                    EXTRA_FILENAME,
                                    filename);
                            sendBroadcast(playlistNotLoadedIntent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion starts from the cached playlist; with nothing cached the intent ends
                // at once with ERROR_EXPANDING and an error broadcast carrying neither filename
                // nor id.
                Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    // Captured before the playlist variable can be reassigned below, so the
                    // failure broadcasts still name the playlist even when expansion leaves it
                    // null.
                    String playlistId = playlist.getId();

                    // These ids are passed straight to getStringArray below, so each must name a
                    // string-array resource.
                    int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean save = false;
                    // An empty filename turns saving off; a null filename still reads the flag,
                    // and if the flag is set, savePlaylist reports ERROR_SAVING.
                    if (!"".equals(filename)) {
                        save = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    // A cancel received before this point skips expansion and reports
                    // CANCELLED_EXPANDING with the playlist id.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        playlist = null;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new PlaylistExpander(
                                    playlist.getId(),
                                    playlist.getName());
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesId);
                                String[] titles = resources.getStringArray(titlesId);
                                String[] descriptions = resources
                                        .getStringArray(descriptionsId);
                                String[] trackTypes = resources.getStringArray(trackTypesId);
                                // The builder starts from the cached playlist's tracks, repeat
                                // mode, play order and current index, then adds tracks from the
                                // four resource arrays; build yields the playlist that replaces
                                // the cached one.
                                playlist = expander
                                        .setTracks(playlist.getTracks())
                                        .setRepeatMode(playlist.getRepeatMode())
                                        .setPlayOrder(playlist.getPlayOrder())
                                        .withCurrentIndex(playlist.getCurrentIndex())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                    // The expander's cancel flag is checked before the result, so a cancel during
                    // the build is reported as CANCELLED_EXPANDING even if build returned a
                    // playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                    /*
                     * Broadcast an intent to signal that the playlist was expanded
                     */
                        if (playlist != null) {
                            Intent playlistExpandedIntent = new Intent();
                            playlistExpandedIntent.setAction(
                                    BROADCAST_PLAYLIST_EXPANDED);
                            playlistExpandedIntent.addCategory(
                                    Intent.CATEGORY_DEFAULT);
                            // Cache the playlist in memory.
                            currentPlaylist = playlist;
                            playlistExpandedIntent.putExtra(
                                    EXTRA_PLAYLIST_ID,
                                    playlist.getId());
                            sendBroadcast(playlistExpandedIntent);
                        }
                        // The expanded broadcast has already gone out; savePlaylist then moves the
                        // status through SAVING to SAVED or ERROR_SAVING and sends its own
                        // broadcast.
                        if (save) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                    /*
                     * Broadcast an intent to signal that the playlist was not expanded
                     */
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is cached; with nothing cached, or no filename,
                // savePlaylist reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(
                        EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before super queues it for the worker, so a
     * cancel reaches the running task at once instead of waiting behind it. The cancel intent
     * itself is still queued by super and does nothing in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (fileStore != null) {
                    fileStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping leads to onDestroy, which also cancels the expander if it is still
                // pending or running.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the stored playlist only when it loaded without cancel or failure and is within the
     * age limit; in every other case it returns null, and the status tells why.
     */
    private Playlist loadPlaylist(String filename, long maxCacheAgeMillisecs) {
        Playlist playlist = null;
        fileStore = new PlaylistStore();
        if (fileStore != null) {
            try {
                // The time is taken before the load, so the read's own duration is included in the
                // computed age.
                final long currentTimeMillis = System.currentTimeMillis();
                fileStore.load(this, filename);
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    final long playlstTimeMillis = fileStore.timestamp;
                    final long ageMillis = currentTimeMillis - playlstTimeMillis;
                    // Example with the one-day limit of 86,400,000 ms: a file stamped 90,000,000
                    // ms ago is STALE and yields null, while one stamped 3,600,000 ms ago is
                    // FRESH. A timestamp in the future gives a negative age and also counts as
                    // STALE.
                    if (maxCacheAgeMillisecs > 0 &&
                            (ageMillis < 0 || ageMillis > maxCacheAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = fileStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException fnfe) {
                // FileNotFoundException is caught ahead of IOException, its parent, so a missing
                // file gets its own NOT_FOUND status.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast with
     * the filename. Otherwise a store built from the playlist replaces fileStore, and onDestroy
     * leaves it alone while the status is SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistStore(playlist);
            if (fileStore != null) {
                try {
                    fileStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    /*
                     * Broadcast an intent to signal that the playlist was saved
                     */
                    Intent playlistSavedIntent = new Intent();
                    playlistSavedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistSavedIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(playlistSavedIntent);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Updates the field and persists the name with commit, which writes synchronously.
     * broadcastError reads the field, which is why every caller sets the status before
     * broadcasting.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME,
                MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(STATUS_KEY, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status name plus whichever of filename and playlist id is non-null; for
     * example, a failed save carries ERROR_SAVING and the filename but no id.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(errorIntent);
    }
}
