/*
 * Runs playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread, and keeps the last loaded or expanded playlist in a static field that getPlaylist
 * returns. Each step sets a PlaylistStatus through setStatus, which stores it in a field and
 * commits it to SharedPreferences, so readStatus and the is... helpers can report progress from
 * any context. Results go out as broadcasts. Cancel requests arrive in onStartCommand on the main
 * thread, which raises a flag and cancels the active PlaylistStore or PlaylistExpander; the worker
 * checks these after the work returns. Expanding reads the static playlist, so a load must have
 * succeeded first.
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
 * This class is for managing playlists. It is an
 * <code>IntentService</code> so it receives intents and handles them one at a
 * time. Intents to which it responds are:
 * <ul>
 * <li>ACTION_LOAD, to load a playlist into memory. This action broadcasts an
 * intent on completion with action set to either BROADCAST_PLAYLIST_LOADED or
 * BROADCAST_PLAYLIST_NOT_LOADED. The loaded playlist is then available using
 * the static method <code>getPlaylist</code>.</li>
 * <li>ACTION_EXPAND, to expand the current playlist with a PlaylistExpander.
 * This action broadcasts BROADCAST_PLAYLIST_EXPANDED on success. The expanded
 * playlist is then available using the static method
 * <code>getPlaylist</code>.</li>
 * <li>ACTION_SAVE, to save the current playlist.</li>
 * <li>ACTION_CANCEL, via <code>Context.startService</code> to stop any
 * loading or expanding of a playlist.</li>
 * </ul>
 *
 * The status is saved in SharedPreferences in PREFS_NAME as STATUS so that
 * other components can read it directly.
 */
public class Audio111395_PlaylistManager extends IntentService {

    /**
     * The status is stored under PLAYLIST_PREF_KEY as the enum constant's name, which readStatus
     * turns back into a PlaylistStatus.
     */
    public static final String PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager";
    public static final String PLAYLIST_PREF_KEY = "STATUS";

    public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.action.SAVE";
    public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.action.CANCEL";

    /**
     * The filename is read as input by load, expand and save, and is echoed back in the loaded,
     * not-loaded, saved and error broadcasts.
     */
    public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * Resource ids of string arrays that expanding appends as new tracks; each defaults to 0 when
     * the extra is absent.
     */
    public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Carries the status name in error and not-loaded broadcasts so receivers can tell why no
     * playlist came back.
     */
    public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";

    public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.ERROR";

    /* The last playlist loaded or expanded */
    private static Playlist playlist;

    /**
     * These fields are volatile because onStartCommand and onDestroy write them on the main thread
     * while onHandleIntent reads them on the worker thread.
     */
    private volatile PlaylistStatus status;
    /**
     * Only onStartCommand sets this, and nothing clears it, so later load or expand intents
     * handled by the same instance are also reported as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * A new store is created for each load or save; the field keeps it reachable so cancellation
     * and onDestroy can change its state.
     */
    private volatile PlaylistStore storage;
    private volatile PlaylistExpander expander;

    public Audio111395_PlaylistManager() {
        super("Audio111395_PlaylistManager");
        // UNKNOWN is held only in memory until the first setStatus call persists a status.
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Get the current playlist from the static field the manager writes it to
     * after loading or expanding.
     *
     * @return the current playlist
     */
    static Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Returns the playlist only when the store loaded it and it is fresh enough; otherwise returns
     * null. On cancel or store failure the status is left as the caller set it, LOADING, while
     * stale, missing and unreadable files set STALE, NOT_FOUND or ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist pl = null;

        storage = new PlaylistStore();
        if (storage != null) {
            try {
                // The time is taken before loading, so the age is measured against the moment the
                // load started.
                long now = System.currentTimeMillis();
                storage.load(this, filename);

                if (storage.isCancelled() || storage.isFailed()) {
                    // cancelled or failed, nothing to return
                } else {
                    // Example: with maxAgeMillis 86,400,000 and a timestamp 90,000,000 ms before
                    // now, age exceeds the limit and the status becomes STALE with no playlist
                    // returned. A negative age, meaning a timestamp in the future, is also treated
                    // as stale, and a maxAgeMillis of 0 or less turns the check off.
                    long age = now - storage.timestamp;
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        pl = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to get NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise it rebuilds the enum from its
     * stored name.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains(PLAYLIST_PREF_KEY)) {
            String status = prefs.getString(PLAYLIST_PREF_KEY, PlaylistStatus.UNKNOWN.name());
            playlistStatus = PlaylistStatus.valueOf(status);
        }
        return playlistStatus;
    }

    /**
     * Set the current playlist in the static field the manager writes it to
     * after loading or expanding.
     *
     * @param playlist to set current.
     */
    static void setPlaylist(Playlist playlist) {
        Audio111395_PlaylistManager.playlist = playlist;
    }

    /**
     * A null playlist, null or empty filename, or an IOException all fall through to ERROR_SAVING
     * and an error broadcast; only a successful save sends BROADCAST_PLAYLIST_SAVED.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            storage = new PlaylistStore(playlist);
            if (storage == null) {
                return;
            }
            try {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);

                Intent msgRest = new Intent();
                msgRest.setAction(BROADCAST_PLAYLIST_SAVED);
                msgRest.addCategory(Intent.CATEGORY_DEFAULT);
                msgRest.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(msgRest);
                // Returning here keeps the error status and broadcast below from running after a
                // successful save.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Keeps the in-memory status, which broadcastError and the not-loaded broadcast read, in step
     * with the persisted one.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        /*
         * Persist the status so that other components can read it.
         */
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_PREF_KEY, status.name());
                // commit writes synchronously, so the new status is stored before the method
                // returns and before any broadcast that follows it is sent.
                editor.commit();
            }
        }
    }

    /**
     * The broadcast carries whatever status is current, so callers set the failure status before
     * calling this.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent msgRest = new Intent();
        msgRest.setAction(BROADCAST_ERROR);
        msgRest.addCategory(Intent.CATEGORY_DEFAULT);
        msgRest.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            msgRest.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            msgRest.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(msgRest);
    }

    /**
     * Determine if an expander is expanding using the preference stored status.
     */
    static boolean isExpanding(ContextWrapper cw) {
        return readStatus(cw) == PlaylistStatus.EXPANDING;
    }

    /**
     * Both helpers read the persisted status, so they reflect the last step this service recorded
     * rather than whether it is alive.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store that is saving is not cancelled, so that an in-progress save is allowed to
        // finish; a pending or running load is marked CANCELLED directly through its state field.
        if (status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning())) {
            // cancel the load if we can (only if not saving)
            storage.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Each branch sets a starting status before doing any work, so readers of the
            // preference see LOADING, EXPANDING or SAVING while the intent runs.
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra the limit is 24 * 60 * 60 * 1000 = 86,400,000 ms.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60
                        * 1000); // default to a day

                if (filename != null && !"".equals(filename)) {
                    Playlist pl = loadPlaylist(filename, maxAgeMillis);

                    // Cancellation is tested first because loadPlaylist also returns null when
                    // cancelled, and the cancelled case must report CANCELLED_LOADING rather than
                    // not-loaded.
                    if (cancelled || storage != null && storage.isCancelled()
                            || expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (pl != null) {
                        if (pl != null) {
                            Intent msgRest = new Intent();
                            msgRest.setAction(BROADCAST_PLAYLIST_LOADED);
                            msgRest.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced only on success; the FRESH status
                            // was already set inside loadPlaylist.
                            playlist = pl;
                            msgRest.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(msgRest);
                        }
                    } else {
                        // Reached when nothing was loaded without cancellation, for example a
                        // STALE, NOT_FOUND or ERROR_LOADING status, or LOADING when the store
                        // failed; the status extra tells these apart.
                        Intent msgRest = new Intent();
                        msgRest.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        msgRest.addCategory(Intent.CATEGORY_DEFAULT);
                        msgRest.putExtra(EXTRA_STATUS, status.name());
                        msgRest.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(msgRest);
                    }
                } else {
                    // A missing or empty filename is reported as a load error without touching
                    // storage.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Taking a local copy keeps the source fixed for the whole expansion even if the
                // static field is replaced meanwhile.
                Playlist srcPlaylist = playlist;
                if (srcPlaylist != null) {
                    String playlistId = srcPlaylist.getId();

                    final int resFilesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int resTitlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int resDescriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int resTrackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes the empty-string test, so saving can still be
                    // attempted, and savePlaylist then reports ERROR_SAVING; an empty filename
                    // disables saving.
                    final boolean saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expandedPlaylist = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, srcPlaylist.getId());
                    } else if (srcPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new PlaylistExpander(srcPlaylist.getId(), srcPlaylist.getName());
                            if (expander != null) {
                                String[] files = resources.getStringArray(resFilesId);
                                String[] titles = resources.getStringArray(resTitlesId);
                                String[] descriptions = resources
                                        .getStringArray(resDescriptionsId);
                                String[] trackTypes = resources.getStringArray(resTrackTypesId);

                                // The builder starts from the source's tracks, repeat mode, play
                                // order and current index, then appends the tracks named by the
                                // four resource arrays, matched by position.
                                expandedPlaylist = expander
                                        .setTracks(srcPlaylist.getTracks())
                                        .setRepeatMode(srcPlaylist.getRepeatMode())
                                        .setPlayOrder(srcPlaylist.getPlayOrder())
                                        .withCurrentIndex(srcPlaylist.getCurrentIndex())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Checked before the result, so a cancel that arrived during building wins
                    // over any playlist it produced.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        // The EXPANDED broadcast goes out before the optional save, which then
                        // moves the status on to SAVING and then SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (expandedPlaylist != null) {
                            Intent msgRest = new Intent();
                            msgRest.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            msgRest.addCategory(Intent.CATEGORY_DEFAULT);
                            playlist = expandedPlaylist;
                            msgRest.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(msgRest);
                        }
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No playlist has been loaded or set, so there is nothing to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again when its arguments are valid; setting it here
                // also covers the case where it rejects them.
                setStatus(PlaylistStatus.SAVING);
                Playlist srcPlaylist = playlist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(srcPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                /*
                 * Cancellation is handled in onStartCommand
                 */
            }
        }
    }

    /* Handle cancellation before the intent is queued, then call super */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread as soon as the intent arrives, before it is queued, so a
        // cancel can reach a load or expansion already running on the worker thread.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (storage != null) {
                    storage.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service leads to onDestroy, which cancels any pending or running
                // store or expander that was not already cancelled here.
                stopSelf();
            }
        }
        // The cancel intent is still queued by super, where onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
}
