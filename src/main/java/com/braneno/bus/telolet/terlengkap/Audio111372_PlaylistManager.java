/*
 * Runs playlist load, save and expand jobs one at a time on the IntentService worker thread,
 * choosing the job from the intent action and reporting each outcome as a broadcast. A load reads
 * a PlaylistStore from a file and keeps the result only if it is fresh enough. An expand adds
 * tracks from string-array resources to the current playlist through a PlaylistExpander, and can
 * save the result afterwards. The current playlist lives in a static field, so a save or expand
 * works on whatever the last load, expand or setLoadedPlaylist left there. Each status change is
 * also written to private SharedPreferences, so the static is* helpers can report progress without
 * a service instance. A cancel intent is caught in onStartCommand on the main thread and sets
 * flags that the worker checks between steps.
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

public class Audio111372_PlaylistManager extends IntentService {
    public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.ERROR";
    public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * The preference file where setStatus writes the status name under PREFS_STATUS and
     * getStoredStatus reads it back.
     */
    private static final String PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager";
    private static final String PREFS_STATUS = "STATUS";
    private static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.action.EXPAND";
    /**
     * This action is handled in onStartCommand as soon as the intent arrives, not when the worker
     * thread reaches it in the queue.
     */
    private static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.action.CANCEL";
    /**
     * Static so it outlives any one service instance. LOAD and EXPAND replace it on success, and
     * SAVE and EXPAND read it. Receivers get the playlist from here, because the broadcasts carry
     * only a filename or id.
     */
    private static Playlist loadedPlaylist = null;
    /**
     * These four are written on the worker thread and read on the main thread by onStartCommand
     * and onDestroy, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only in onStartCommand and never reset, so it stays true for the rest of this instance's
     * life.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander expander;

    public Audio111372_PlaylistManager() {
        super("Audio111372_PlaylistManager");
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet. valueOf throws IllegalArgumentException on
     * a name that is not a constant, but names written by setStatus always parse.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences playlistScannerPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (playlistScannerPrefs != null && playlistScannerPrefs.contains(PREFS_STATUS)) {
            // The default here is never used, because the contains check above has already passed.
            String statusName = playlistScannerPrefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }

        return status;
    }

    static void setLoadedPlaylist(Playlist playlist) {
        Audio111372_PlaylistManager.loadedPlaylist = playlist;
    }

    static Playlist getLoadedPlaylist() {
        return Audio111372_PlaylistManager.loadedPlaylist;
    }

    /**
     * These helpers read the stored status, not a live instance field. The stored value stays as
     * last written until the next setStatus call, even after the service stops.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStoredStatus(context);

        return status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store is left alone while the status is SAVING, so a save in progress is not marked
        // cancelled when the service is destroyed.
        if (status != PlaylistStatus.SAVING && playlistStore != null
                && (playlistStore.isPending() || playlistStore.isRunning())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            // LOADING is stored before the filename is checked, so isLoadingOrExpanding reports
            // true at once.
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // The default age limit is one day: 24 * 60 * 60 * 1000 = 86,400,000 ms, which still
            // fits in int arithmetic before it widens to long.
            final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
            // A null or empty filename ends in ERROR_LOADING. When the filename is null, the error
            // broadcast has no filename extra.
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            } else {
                final Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMilliSecs);
                // Cancellation can show up as the flag or as either task's own state. The expander
                // field may still hold one from an earlier EXPAND on this instance.
                final boolean cancelledLoading = cancelled || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled());
                if (cancelledLoading) {
                    // Any playlist that did load is thrown away, and the static field keeps its
                    // old value.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    if (loadedPlaylist != null) {
                        if (loadedPlaylist != null) {
                            final Intent playlistLoadedIntent = new Intent();
                            playlistLoadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // No status is set here, because loadPlaylist already stored FRESH.
                            // The static field must be set before the broadcast goes out, so
                            // receivers can read it with getLoadedPlaylist.
                            Audio111372_PlaylistManager.loadedPlaylist = loadedPlaylist;
                            playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                            this.sendBroadcast(playlistLoadedIntent);
                        }
                    } else {
                        // A null result covers STALE, NOT_FOUND, ERROR_LOADING, and a failed store
                        // that left the status at LOADING. The status extra lets receivers tell
                        // these apart.
                        final Intent playlistNotLoadedIntent = new Intent();
                        playlistNotLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        playlistNotLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                        playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                        this.sendBroadcast(playlistNotLoadedIntent);
                    }
                }
            }

        } else if (ACTION_SAVE.equals(action)) {
            // savePlaylist turns a null playlist or a missing filename into ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            final Playlist loadedPlaylist = getLoadedPlaylist();
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(loadedPlaylist, filename);
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            final Playlist playlistToExpand = getLoadedPlaylist();
            // An expand needs a playlist from an earlier load, expand or setLoadedPlaylist.
            if (playlistToExpand == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            final String playlistIdToExpand = playlistToExpand.getId();
            // All four ids are required. 0 is not a valid resource id, so getStringArray would
            // throw Resources.NotFoundException for any id left out.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // A null filename passes this test. If the boolean extra is true, savePlaylist then
            // ends with ERROR_SAVING.
            final boolean saveAfterExpanding = !"".equals(filename)
                    && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
            Playlist expandedPlaylist = null;
            // If a cancel came in before this point, nothing is built and expandedPlaylist stays
            // null.
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistToExpand.getId());
            } else {
                if (playlistToExpand != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The new expander goes into the field before build runs, so
                        // onStartCommand or onDestroy can cancel it on the main thread while the
                        // worker is still building.
                        expander = new PlaylistExpander(playlistToExpand.getId(),
                                playlistToExpand.getName());
                        if (expander != null) {
                            final String[] filesArray = resources.getStringArray(filesResId);
                            final String[] titlesArray = resources.getStringArray(titlesResId);
                            final String[] descriptionsArray = resources.getStringArray(descriptionsResId);
                            final String[] trackTypesArray = resources.getStringArray(trackTypesResId);

                            // The existing playlist's repeat mode, play order, description and
                            // tracks are set before the four resource arrays are added, and build
                            // returns the merged playlist.
                            expandedPlaylist = expander.setRepeatMode(playlistToExpand.getRepeatMode())
                                    .setPlayOrder(playlistToExpand.getPlayOrder()).setDescription(playlistToExpand.getDescription())
                                    .setTracks(playlistToExpand.getTracks()).addTracks(filesArray, titlesArray,
                                            descriptionsArray, trackTypesArray)
                                    .build();
                        }
                    }
                }
            }
            final boolean cancelledExpanding = expander != null && expander.isCancelled();
            if (cancelledExpanding) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistIdToExpand);
            } else {
                if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);

                    if (expandedPlaylist != null) {
                        final Intent playlistExpandedIntent = new Intent();
                        playlistExpandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The static field is replaced before the broadcast, so a receiver that
                        // reads getLoadedPlaylist sees the expanded playlist.
                        Audio111372_PlaylistManager.loadedPlaylist = expandedPlaylist;
                        playlistExpandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                        this.sendBroadcast(playlistExpandedIntent);
                    }

                    // The save runs on the same worker thread right after the broadcast, moving
                    // the status to SAVING and then to SAVED or ERROR_SAVING.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistIdToExpand);
                }
            }
        } else if (ACTION_CANCEL.equals(action)) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * commit writes synchronously, so any component that reads the preferences after this returns
     * sees the new status.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences stateScannerPrefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (stateScannerPrefs != null) {
            SharedPreferences.Editor stateScannerPrefsEditor = stateScannerPrefs.edit();
            if (stateScannerPrefsEditor != null) {
                stateScannerPrefsEditor.putString(PREFS_STATUS, status.name());
                stateScannerPrefsEditor.commit();
            }
        }
    }

    /**
     * Returns a playlist only when the load was not cancelled, did not fail and passed the age
     * check. In every other case it returns null and the outcome is in the status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
        Playlist playlist = null;
        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                // now is taken before loading, so the time spent reading the file does not count
                // toward the age.
                final long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                final boolean cancelledLoading = playlistStore.isCancelled();
                final boolean errorLoading = playlistStore.isFailed();
                if (!cancelledLoading && !errorLoading) {
                    final long timestamp = playlistStore.timestamp;
                    final long age = now - timestamp;
                    // A positive max age marks older (or future-dated) files as stale.
                    final boolean too_old = maxAgeMilliSecs > 0
                            && (age < 0 || age > maxAgeMilliSecs);
                    // With the default limit of 86,400,000 ms, a file stamped 90,000,000 ms ago is
                    // STALE. A limit of 0 or below turns the check off.
                    if (too_old) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistStore.getPlaylist(this);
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
     * Success returns early after the SAVED broadcast. A null playlist, a null or empty filename,
     * or an IOException falls through to ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    final Intent playlistSavedIntent = new Intent();
                    playlistSavedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistSavedIntent.putExtra(EXTRA_FILENAME, filename);
                    this.sendBroadcast(playlistSavedIntent);
                    return;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The status extra comes from the current status field, so callers call setStatus first. The
     * filename and id extras are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.sendBroadcast(errorIntent);
    }
}
