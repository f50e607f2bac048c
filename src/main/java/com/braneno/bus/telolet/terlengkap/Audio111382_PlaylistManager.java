/*
 * Runs playlist requests one at a time on the IntentService worker thread. LOAD reads a file
 * through PlaylistStore, EXPAND turns the shared playlist into a full one through PlaylistExpander
 * using four string-array resources, and SAVE writes the shared playlist back to a file. Each
 * outcome is reported as a broadcast carrying the filename, playlist ID or status name. The
 * working playlist lives in the static currentPlaylist, so a successful load or expand replaces
 * what getCurrentPlaylist returns to other classes. Every status change goes both to a volatile
 * field and to a private preferences file, which the static getStatus helpers read from any
 * context, while a CANCEL request is caught in onStartCommand on the main thread instead of
 * waiting in the queue.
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
 * PlaylistManager is a service for loading, expanding and saving the current playlist.
 * Requests are queued and handled one at a time on the service's worker thread.
 * The current playlist is shared through a static field, and the last status is
 * kept in the shared preferences so that callers can query it.
 *
 * Expansion fills in the playlist's tracks from the files, titles, descriptions
 * and track types array resources named in the request.
 *
 * @see PlaylistStore
 */
public class Audio111382_PlaylistManager extends IntentService {
    
    /**
     * Request actions dispatched by onHandleIntent; CANCEL is also acted on earlier, in
     * onStartCommand.
     */
    private static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.action.CANCEL";

    /**
     * Broadcast actions sent with CATEGORY_DEFAULT to report each request's outcome; ERROR and
     * PLAYLIST_NOT_LOADED carry the status name in EXTRA_STATUS.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys shared by requests and result broadcasts; FILENAME is read by LOAD, EXPAND and
     * SAVE and echoed back in their broadcasts.
     */
    private static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    
    /**
     * Preferences file holding the last status under KEY_STATUS, so the status outlives this
     * service instance and can be read by getStatus from any context.
     */
    private static final String PREFERENCES_FILENAME = "com.braneno.bus.telolet.terlengkap.Audio111382.PlaylistManager";
    
    private static final String KEY_STATUS = "STATUS";

    /**
     * Set on the main thread by a CANCEL in onStartCommand and read on the worker thread, hence
     * volatile; once set it stays true for this service instance, so later EXPAND requests on it
     * report CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;
    /**
     * Playlist behind the static accessors; replaced after a successful load or expand and used as
     * the input for EXPAND and SAVE.
     */
    private static Playlist currentPlaylist;
    /**
     * In-memory copy of the last status, used for the status extra in broadcasts; getStatus reads
     * the preferences copy instead.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    /**
     * Store and expander of the request in progress, kept in fields so onStartCommand and
     * onDestroy can cancel them from the main thread.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;

    /**
     * Creates the service with the name of its worker thread.
     */
    public Audio111382_PlaylistManager() {
        super("Audio111382_PlaylistManager");
    }
    
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    
    /**
     * Reads the persisted status, so it works from any component holding a context.
     */
    static boolean isExpanding(ContextWrapper caller) {
        return getStatus(caller) == PlaylistStatus.EXPANDING;
    }
    
    /**
     * @return true if the playlist is in the middle or loading or already expanding
     */
    static boolean isLoadingOrExpanding(ContextWrapper caller) {
        PlaylistStatus status = getStatus(caller);
        return status == PlaylistStatus.LOADING
            || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * @return true if the playlist is in the process of saving or is already expanding
     */
    static boolean isSavingOrExpanding(ContextWrapper caller) {
        PlaylistStatus status = getStatus(caller);
        return status == PlaylistStatus.SAVING
            || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * Loads a playlist from a file into memory
     * 
     * @param filename The file to load
     * @param maxAge The maximum age in milliseconds; 0 or less accepts any age
     * @return The playlist, or null if it was not loaded
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        if ((store = new PlaylistStore()) != null) {
            long now;
            try {
                now = System.currentTimeMillis();
                store.load(this, filename);
                // A cancelled or failed store load sets no status here, leaving LOADING in place,
                // and the method returns null.
                if (!store.isCancelled()
                        && !store.isFailed()) {
                    // Age is measured from the time taken just before loading. With the default
                    // maxAge of 86,400,000 ms, a store stamped 90,000,000 ms earlier gives age
                    // 90,000,000 and STALE; a timestamp later than now gives a negative age, which
                    // is also STALE.
                    long age = now - store.timestamp;
                    if (maxAge > 0
                     && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException fnfe) {
                // A missing file is reported as NOT_FOUND rather than as a loading error, and the
                // method returns null.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    static PlaylistStatus getStatus(ContextWrapper caller) {
        // Returns UNKNOWN when nothing has been stored; a stored name matching no PlaylistStatus
        // constant makes valueOf throw IllegalArgumentException.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = caller.getSharedPreferences(PREFERENCES_FILENAME, MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(KEY_STATUS)) {
                String statusName = prefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name());
                result = PlaylistStatus.valueOf(statusName);
            }
        }
        return result;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
    
    /**
     * Saves a playlist to a file on the phone.
     * 
     * @param playlist The playlist to save
     * @param filename The filename to save it as
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, a null filename or an empty filename all skip to ERROR_SAVING below,
        // with an error broadcast.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
            if (store == null) {
                return;
            }
            try {
                store.save(this, filename);
                // SAVED is set before broadcasting, and the return skips the error path below.
                setStatus(PlaylistStatus.SAVED);

                // notify activity
                Intent resultBroadcast = new Intent();
                resultBroadcast.setAction(BROADCAST_PLAYLIST_SAVED);
                resultBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                resultBroadcast.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(resultBroadcast);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // otherwise an error occurred
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus status) {
        // The field is set first so a following broadcastError reports this status; commit then
        // writes synchronously so getStatus in another component sees it at once.
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_FILENAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(KEY_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends an ERROR broadcast with the current status
     * 
     * @param filename The filename, or null
     * @param playlistID The playlist ID, or null
     */
    private void broadcastError(String filename, String playlistID) {
        // notify activity of error
        Intent errorBroadcast = new Intent();
        errorBroadcast.setAction(BROADCAST_ERROR);
        errorBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // The status extra comes from the field, so callers set the error status before calling
        // this.
        errorBroadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            errorBroadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistID != null) {
            errorBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        sendBroadcast(errorBroadcast);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
    
    @Override
    public void onDestroy() {
        // A store still running or pending is marked cancelled unless a save is in progress, in
        // which case it is left to finish; a running or pending expander is cancelled in every
        // case.
        if (status != PlaylistStatus.SAVING && store != null && (store.isRunning() || store.isPending())) {
            store.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles one request at a time on the worker thread.
     *
     * @param intent The value passed to {@link
     *               android.content.Context#startService(Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is persisted before any work so isLoadingOrExpanding reports it while
                // the file is read.
                setStatus(PlaylistStatus.LOADING);
                final String param1 = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, files older than 24 * 60 * 60 * 1000 = 86,400,000 ms, one
                // day, count as stale.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
                if (param1 != null && !"".equals(param1)) {
                    Playlist playlist = loadPlaylist(param1, maxAge);
                    // we need to check cancelled at specific points (e.g. entering a loop)
                    if (cancelled
                     || (store != null && store.isCancelled())
                     || (expander != null && expander.isCancelled())) {
                        // Cancellation takes priority over any result, even a playlist that did
                        // load.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(param1, null);
                    }
                    else if (playlist != null) {
                        if (playlist != null) {
                            Intent resultBroadcast = new Intent();
                            resultBroadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                            resultBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced before the broadcast goes out, so
                            // receivers calling getCurrentPlaylist see the new one.
                            currentPlaylist = playlist;
                            resultBroadcast.putExtra(EXTRA_FILENAME, param1);
                            sendBroadcast(resultBroadcast);
                        }
                    }
                    else {
                        // tell receivers explicitly that nothing was loaded
                        Intent resultBroadcast = new Intent();
                        resultBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        resultBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here may be STALE, NOT_FOUND or ERROR_LOADING, or still
                        // LOADING after a cancelled or failed store load.
                        resultBroadcast.putExtra(EXTRA_STATUS, status.name());
                        resultBroadcast.putExtra(EXTRA_FILENAME, param1);
                        sendBroadcast(resultBroadcast);
                    }
                }
                else {
                    // A null or empty filename fails without creating a store.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(param1, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works from the shared playlist, so one must already be set; otherwise
                // ERROR_EXPANDING with no filename or ID is broadcast below.
                final Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    final String playlistID = playlist.getId();
                    // Each resource ID defaults to 0 when absent; 0 names no resource, so
                    // getStringArray would throw Resources.NotFoundException.
                    final int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String saveAs = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing filename gives null, which passes the empty check, so saveAfter
                    // follows the flag alone and savePlaylist then ends in ERROR_SAVING; an empty
                    // filename turns saving off.
                    boolean saveAfter = (!"".equals(saveAs) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                    
                    Playlist expandedPlaylist = null;
                    
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    }
                    else if (playlist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // a new expander is created for every request
                            expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (expander != null) {
                                // The sparse playlist's description, repeat mode, play order and
                                // current index are copied onto the expander before tracks from
                                // the four resource arrays are added and the result is built.
                                String[] files = res.getStringArray(filesResID);
                                String[] titles = res.getStringArray(titlesResID);
                                String[] descriptions = res.getStringArray(descriptionsResID);
                                String[] trackTypes = res.getStringArray(trackTypesResID);
                                // expand the sparse playlist
                                expandedPlaylist = expander
                                        .setDescription(playlist.getDescription())
                                        .setRepeatMode(playlist.getRepeatMode())
                                        .setPlayOrder(playlist.getPlayOrder())
                                        .withCurrentIndex(playlist.getCurrentIndex())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Checked after building so a CANCEL that arrived during expansion wins over a
                    // finished result; playlistID was taken before expanding so the error can
                    // still name it.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistID);
                    }
                    else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent resultBroadcast = new Intent();
                            resultBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            resultBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one before the broadcast,
                            // as in the LOAD branch.
                            currentPlaylist = expandedPlaylist;
                            resultBroadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(resultBroadcast);
                        }
                        // save only after the expanded broadcast was sent
                        if (saveAfter) {
                            // Saving afterwards moves the status from EXPANDED to SAVING and then
                            // to SAVED or ERROR_SAVING.
                            savePlaylist(expandedPlaylist, saveAs);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistID);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                
            } else if (ACTION_SAVE.equals(action)) {
                // Set here so isSavingOrExpanding sees SAVING even before savePlaylist checks its
                // arguments.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // IntentService handles queued requests one at a time, so a CANCEL waiting in the queue
        // would only run after the current load or expand; handling it here on the main thread
        // flags the running store and expander at once.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (store != null) {
                store.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // After stopSelf the intent is still passed to super, which queues it for
            // onHandleIntent, where CANCEL does nothing.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
