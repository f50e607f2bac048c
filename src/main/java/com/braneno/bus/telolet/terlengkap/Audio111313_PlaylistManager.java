/*
 * Loads a playlist from a file, expands it with tracks taken from string-array resources, and
 * saves it, reporting each outcome by broadcast. Requests are handled one at a time by
 * onHandleIntent on the IntentService worker thread. Cancel requests are caught earlier in
 * onStartCommand on the main thread, which sets volatile flags that the worker checks after each
 * long step. The loaded or expanded playlist sits in a static field shared with other classes
 * through getCurrentPlaylist and setCurrentPlaylist, so EXPAND and SAVE act on whatever a prior
 * LOAD, EXPAND or set left there. Every step records a PlaylistStatus both in a field and in
 * SharedPreferences, so readStatus and the is... helpers can check progress from any context.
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

public class Audio111313_PlaylistManager extends IntentService {

    /**
     * SharedPreferences file that setStatus writes and readStatus reads, so status can be checked
     * without a reference to the service.
     */
    public final static String PLAYLIST_PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager";

    /**
     * Key within that preferences file; its value is the name() of a PlaylistStatus.
     */
    public final static String PLAYLIST_PREF_STATUS = "STATUS";

    /**
     * An extra used for the filename of the playlist to load or save
     */
    public final static String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";

    /**
     * An extra in broadcasts carrying the ID of the playlist
     */
    public final static String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * An extra used for the maximum age of the file allowed (in milliseconds)
     */
    public final static String EXTRA_MAX_AGE = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * An extra in broadcasts for passing the status
     */
    public final static String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";

    /*
     *  An extra used for specifying the raw res ID of
     *  the files_x list
     */
    public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";

    /*
     *  An extra used for specifying the raw res ID of
     *  the titles_x list
     */
    public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";

    /*
     *  An extra used for specifying the raw res ID of
     *  the descriptions_x list
     */
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    /*
     *  An extra used for specifying the raw res ID of
     *  the track_types_x list
     */
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * An extra used for specifying if the playlist should be
     * saved after being expanded
     */
    public final static String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Expander for the EXPAND in progress. It is volatile because onStartCommand and onDestroy
     * cancel it from the main thread while the worker is building.
     */
    private volatile PlaylistExpander expander;

    /**
     * Store used by the latest load or save, replaced on each. Cancellation sets its state field
     * directly from the main thread.
     */
    private volatile PlaylistStore playlistFile;

    /**
     * Set only by an ACTION_CANCEL request. Once true, later LOAD and EXPAND requests handled by
     * this instance end in a cancelled status.
     */
    private volatile boolean cancelled;

    /**
     * The currently loaded playlist.
     */
    private static Playlist currentPlaylist;

    /**
     * Last status set by this instance. broadcastError and the NOT_LOADED broadcast read it, so
     * setStatus must run before they do.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Action used to request that this service saves the current playlist.
     */
    public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.action.SAVE";

    /**
     * Action used to request that the current playlist be expanded
     */
    public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.action.EXPAND";

    /**
     * Action used to request that a playlist be loaded from a file
     */
    public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.action.LOAD";

    /**
     * Action used to request that the running work be cancelled
     */
    public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.action.CANCEL";

    /**
     * Broadcast event triggered when the playlist was saved
     */
    public static final String ACTION_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Broadcast event triggered when the playlist was expanded
     */
    public static final String ACTION_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    /**
     * Broadcast event triggered when the playlist was loaded
     */
    public static final String ACTION_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.PLAYLIST_LOADED";

    /**
     * Broadcast event triggered when no playlist could be loaded
     */
    public static final String ACTION_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    /**
     * Broadcast event triggered when an error occurred while trying to load, expand or save the playlist
     */
    public static final String ACTION_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111313.PlaylistManager.broadcast.ERROR";


    /**
     * Null until a load, an expansion or setCurrentPlaylist fills it. The value is static, so
     * every instance and caller sees the same playlist.
     */
    static Playlist getCurrentPlaylist() {

        return currentPlaylist;

    }

    /**
     * Replaces the shared playlist; later EXPAND and SAVE requests act on this value.
     */
    static void setCurrentPlaylist(Playlist theCurrentPlaylist) {

        currentPlaylist = theCurrentPlaylist;

    }

    public Audio111313_PlaylistManager() {
        // The name passed to super names the worker thread on which onHandleIntent runs.
        super("Audio111313_PlaylistManager");

    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    /**
     * An unfinished load store is marked cancelled unless the status is SAVING, so a save is not
     * interrupted by this path. The expander is cancelled whenever it is pending or running.
     */
    @Override
    public void onDestroy() {

        if(status != PlaylistStatus.SAVING) {

            if (playlistFile != null) {

                if (playlistFile.isPending() || playlistFile.isRunning())
                    playlistFile.state = TaskState.CANCELLED;

            }

        }

        if(expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();

        super.onDestroy();
    }

    /**
     * Runs on the worker thread for each queued intent in turn and dispatches on the action.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent != null) {

            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

                // Status is set first, so isLoadingOrExpanding reports work in progress while the
                // file is read.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default is 24 * 3600000 = 86,400,000 ms. A value of 0 or less turns off the
                // age check in loadPlaylist.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, 24 * 3600000); // 1 day

                Playlist theNewPlaylist = null;

                if(filename != null && !"".equals(filename)) {

                    // loadPlaylist sets FRESH, STALE, NOT_FOUND or ERROR_LOADING and returns a
                    // playlist only when the file is fresh.
                    theNewPlaylist = loadPlaylist(filename, maxAge);

                    // Checked after loading because a cancel can arrive while the load blocks; a
                    // set flag or a cancelled store or expander all count.
                    if(cancelled ||
                            (playlistFile != null && playlistFile.isCancelled()) ||
                            (expander != null && expander.isCancelled())){

                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);

                    } else {

                        if(theNewPlaylist != null) {

                            if (theNewPlaylist != null) {

                                final Intent bcIntent = new Intent();
                                bcIntent.setAction(ACTION_PLAYLIST_LOADED);
                                bcIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // The shared playlist changes only on a fresh load, and before the
                                // broadcast, so receivers reading getCurrentPlaylist get the new
                                // one.
                                Audio111313_PlaylistManager.currentPlaylist = theNewPlaylist;
                                bcIntent.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(bcIntent);

                            }

                        } else {

                            // The status extra tells the receiver why nothing loaded, for example
                            // STALE or NOT_FOUND.
                            final Intent bcIntent = new Intent();
                            bcIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            bcIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            bcIntent.putExtra(EXTRA_STATUS, status.name());
                            bcIntent.putExtra(EXTRA_FILENAME, filename);

                            sendBroadcast(bcIntent);

                        }

                    }

                } else {

                    // A null or empty filename is reported as a load error without touching any
                    // file.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);

                }

            } else if(ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                final Playlist playlist = Audio111313_PlaylistManager.getCurrentPlaylist();

                String playlistId = null;

                Playlist expandedPlaylist = null;

                if(playlist != null) {

                    playlistId = playlist.getId();

                    // All four IDs are needed; a missing extra leaves 0, which getStringArray
                    // cannot resolve.
                    final int filesRes = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesRes = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsRes = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesRes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag and a filename that is not empty. A null filename
                    // passes this test but then makes savePlaylist report ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if(cancelled){

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());

                    } else if(playlist != null) {

                        final Resources resources = getResources();

                        if(resources != null) {

                            // Stored in the field before building, so a cancel from the main
                            // thread can reach the running expander.
                            expander = new PlaylistExpander(playlist.getId(), playlist.getName());

                            if(expander != null) {

                                final String[] files = resources.getStringArray(filesRes);
                                final String[] titles = resources.getStringArray(titlesRes);
                                final String[] descriptions = resources.getStringArray(descriptionsRes);
                                final String[] types = resources.getStringArray(trackTypesRes);

                                // The builder starts from the current tracks, repeat mode, play
                                // order and index, then appends the tracks described by the four
                                // resource arrays.
                                final Playlist newPlaylist = expander
                                        .setTracks(playlist.getTracks())
                                        .setRepeatMode(playlist.getRepeatMode())
                                        .setPlayOrder(playlist.getPlayOrder())
                                        .withCurrentIndex(playlist.getCurrentIndex())
                                        .addTracks(files, titles, descriptions, types)
                                        .build();

                                expandedPlaylist = newPlaylist;

                            }

                        }

                    }

                    // Cancellation is checked before success, so a playlist built after a cancel
                    // is dropped and the shared playlist stays unchanged.
                    if(expander != null && expander.isCancelled()) {

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);

                    } else if(expandedPlaylist != null) {

                        setStatus(PlaylistStatus.EXPANDED);

                        if (expandedPlaylist != null) {

                            final Intent bcIntent = new Intent();
                            bcIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            bcIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            Audio111313_PlaylistManager.currentPlaylist = expandedPlaylist;
                            bcIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(bcIntent);

                        }

                        // Runs after the EXPANDED broadcast; the status then moves to SAVING and
                        // ends at SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {

                            savePlaylist(expandedPlaylist, filename);

                        }

                    } else {

                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);

                    }

                } else {

                    // There is no current playlist to expand, so neither a filename nor an ID is
                    // sent.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);

                }

            } else if(ACTION_SAVE.equals(action)) {

                // Saves whatever the shared playlist holds; a null playlist or missing filename
                // ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                final Playlist playlist = Audio111313_PlaylistManager.getCurrentPlaylist();

                String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);

            } else if(ACTION_CANCEL.equals(action)) {

            }

        }

    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect at once
     * instead of waiting behind the running job. The intent is still passed on and queued.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent != null) {

            final String action = intent.getAction();

            if (ACTION_CANCEL.equals(action)) {

                cancelled = true;

                if(playlistFile != null)
                    playlistFile.state = TaskState.CANCELLED;

                if(expander != null)
                    expander.cancel();

                // Stopping the service leads to onDestroy, which repeats the cancellation of any
                // pending store or expander.
                stopSelf();

            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a new store, loads the file, then judges freshness from the stored timestamp.
     * Example: with maxAge 86,400,000 and a file saved 90,000,000 ms earlier, age exceeds maxAge,
     * so the status is STALE and null is returned.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {

        Playlist loadedPlaylist = null;

        playlistFile = new PlaylistStore();

        if(playlistFile != null){

            try {

                // Time is taken before loading, so the time spent reading does not count toward
                // the age.
                final long currentTime = System.currentTimeMillis();

                playlistFile.load(this, filename);

                // A cancelled or failed load sets no status and returns null; a failed one leaves
                // LOADING, which the caller then sends in NOT_LOADED.
                if(playlistFile.isCancelled()){

                } else if(!playlistFile.isFailed()) {

                    long age = currentTime - playlistFile.timestamp;

                    // A negative age, meaning a timestamp after the current time, counts as stale
                    // unless maxAge is 0 or less.
                    if(maxAge <= 0 || (age >= 0 && age <= maxAge)) {

                        loadedPlaylist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                    } else {

                        setStatus(PlaylistStatus.STALE);

                    }

                }

            } catch (FileNotFoundException e){

                // Caught before IOException because FileNotFoundException is its subclass;
                // otherwise a missing file would be reported as ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);

            } catch(IOException e) {

                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);

            }

        }

        return loadedPlaylist;

    }

    /**
     * Returns UNKNOWN when no status has ever been written.
     */
    static PlaylistStatus readStatus(ContextWrapper ctx) {

        PlaylistStatus rv = PlaylistStatus.UNKNOWN;

        final SharedPreferences pref = ctx.getSharedPreferences(PLAYLIST_PREFS_NAME, Context.MODE_PRIVATE);

        if (pref != null && pref.contains(PLAYLIST_PREF_STATUS)) {

            rv = PlaylistStatus.valueOf(pref.getString(PLAYLIST_PREF_STATUS, PlaylistStatus.UNKNOWN.name()));

        }

        return rv;

    }

    /**
     * commit writes synchronously, so the stored status is in place before any broadcast that
     * follows.
     */
    private void setStatus(final PlaylistStatus status) {

        this.status = status;

        final SharedPreferences prefs = getSharedPreferences(PLAYLIST_PREFS_NAME, MODE_PRIVATE);

        if (prefs != null) {

            final SharedPreferences.Editor ed = prefs.edit();

            if (ed != null){

                ed.putString(PLAYLIST_PREF_STATUS, status.name());
                ed.commit();

            }

        }

    }

    /**
     * The status extra comes from the field, so callers set the status before calling this.
     */
    private void broadcastError(String filename, String playlistId){

        final Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_STATUS, status.name());

        if(filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);

        if(playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);


        sendBroadcast(intent);

    }

    /**
     * Only a successful save returns early. A null playlist, a null or empty filename, or an
     * IOException all fall through to ERROR_SAVING with an error broadcast.
     */
    private void savePlaylist(Playlist thePlaylist, String filename) {

        if(thePlaylist != null && (filename != null && !"".equals(filename))){

            setStatus(PlaylistStatus.SAVING);

            // The new store replaces the field while the status is SAVING, which makes onDestroy
            // leave it alone.
            playlistFile = new PlaylistStore(thePlaylist);

            if(playlistFile != null){

                try {

                    playlistFile.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    Intent intent = new Intent();
                    intent.setAction(ACTION_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    intent.putExtra(EXTRA_FILENAME, filename);

                    sendBroadcast(intent);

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
     * Reads the persisted status, so it works from any context, even when no service instance
     * exists.
     */
    static boolean isExpanding(ContextWrapper ctx) {

        return PlaylistStatus.EXPANDING == readStatus(ctx);

    }

    static boolean isLoadingOrExpanding(ContextWrapper ctx) {

        final PlaylistStatus status = readStatus(ctx);

        return PlaylistStatus.LOADING == status || PlaylistStatus.EXPANDING == status;

    }

    static boolean isSavingOrExpanding(ContextWrapper ctx) {

        final PlaylistStatus status = readStatus(ctx);

        return PlaylistStatus.SAVING == status || PlaylistStatus.EXPANDING == status;

    }

}
