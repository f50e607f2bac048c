/*
 * Runs playlist load, expand and save requests on a background worker and reports each outcome
 * through broadcasts. onHandleIntent dispatches by action. A load reads a stored playlist and
 * rejects it when it falls outside a maximum age. An expand appends tracks from string-array
 * resources to the current playlist, and a save writes the current playlist to a file. The static
 * currentPlaylist carries results between requests, so expand and save act on whatever the last
 * successful load or expand left there. Each status change is kept in a field and committed to
 * shared preferences, where the static is-queries read it; a cancel intent handled in
 * onStartCommand sets flags that the worker checks after each step.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111379_PlaylistManager extends IntentService {
    
    /**
     * Names the worker thread that IntentService creates for this service.
     */
    public Audio111379_PlaylistManager() {
        super("Audio111379_PlaylistManager");
    }
    
    /**
     * Returns the playlist shared across requests; it is null until a load or expand succeeds or a
     * caller sets it.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    
    /**
     * Reads the status last committed by setStatus, so it works from any component without a
     * service instance, and returns UNKNOWN when nothing is stored. valueOf throws
     * IllegalArgumentException if the stored text names no PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Mode 0 is MODE_PRIVATE; the file name TAG must match the one setStatus writes to, or the
        // stored status is never found.
        SharedPreferences settings = context.getSharedPreferences(TAG, 0);
        if (settings != null) {
            if (settings.contains(STATUS)) {
                String strStatus = settings.getString(STATUS, PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(strStatus);
            }
        }
        return status;
    }
    
    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audio111379_PlaylistManager.currentPlaylist = currentPlaylist;
    }


    /**
     * Loads the playlist stored under filename and returns it only when it is fresh; every other
     * outcome returns null and leaves the reason in status. With the default one-day limit, a file
     * stamped 10 hours ago gives FRESH and a playlist, and one stamped 30 hours ago gives STALE
     * and null. If the store reports itself cancelled or failed without throwing, status is left
     * as the caller set it.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        
        Playlist result = null;
        
        // A new store for each call; it is kept in the field so that onDestroy and a cancel intent
        // can mark it cancelled mid-load.
        playlistFile = new PlaylistStore();
        if (playlistFile != null) {

            try {

                // Captured before the read, so age is measured against the request time and not
                // against the end of a slow read.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);

                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {

                    // A non-positive maximum age accepts a stored playlist of any age
                    long age = now - playlistFile.timestamp;
                    // A negative age, meaning a timestamp later than now, counts as stale unless
                    // the limit is non-positive.
                    if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                        result = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e) {
                // A missing file is an expected case and is reported without a stack trace, unlike
                // other IOExceptions.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }
    
    
    /**
     * Writes playlist to filename and broadcasts the saved event. A null playlist, a null or empty
     * filename, or an IOException each end in ERROR_SAVING and an error broadcast that carries the
     * filename, which may be null.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        
        boolean success = false;
        
        if (playlist != null && filename != null && !"".equals(filename)) {
            
            // SAVING is set before the write so that onDestroy leaves this store alone while it
            // writes.
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistStore(playlist);
            if (playlistFile == null) {
                return;
            }
                
            try {
                playlistFile.save(this, filename);
                success = true; 
                setStatus(PlaylistStatus.SAVED);
               
                Intent broadcast = new Intent();
                broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(broadcast);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // setStatus must come before broadcastError, which copies the current status into the
        // intent.
        if (!success) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }
    
    
    /**
     * Updates the in-memory status and commits it under STATUS. commit writes synchronously, so a
     * readStatus call made right after sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        
        this.status = status;
        
        SharedPreferences settings = getSharedPreferences(TAG, 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(STATUS, status.name());
                editor.commit();
            }
        }
    }
    
    
    /**
     * Sends the error broadcast with the status name as it stands at call time. filename and
     * playlistId are added only when non-null, so receivers must allow either one to be absent.
     */
    private void broadcastError(String filename, String playlistId) {
        
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) broadcast.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(broadcast);
    }

    /**
     * These checks read the persisted status, not a live task, so they report the last committed
     * status even after the service has stopped.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING
        || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING
        || status == PlaylistStatus.EXPANDING;
    }
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        
    }
    

    /**
     * A running or pending load is marked cancelled, but a save in progress is left to finish; the
     * expander is cancelled in either case.
     */
    @Override
    public void onDestroy() {
        
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null && (playlistFile.isRunning() || playlistFile.isPending())) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }
        
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        
        super.onDestroy();
    }

    /**
     * IntentService calls this on its single worker thread, one intent at a time, so LOAD, EXPAND
     * and SAVE never overlap. Cancellation arrives on the main thread through onStartCommand,
     * which is why the shared fields are volatile.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        
        if (intent != null) {
            
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                
                setStatus(PlaylistStatus.LOADING);
                final String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day when the extra is absent; zero or a negative value accepts a
                // playlist of any age.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                
                if (playlistFile != null && !"".equals(playlistFile)) {
                    
                    final Playlist playlist = loadPlaylist(playlistFile, maxAgeMillis);
                    // Checked after the load returns, so a cancel that arrives during loadPlaylist
                    // turns even a successful read into CANCELLED_LOADING.
                    boolean loadStopped = cancelled 
                    || (this.playlistFile != null && this.playlistFile.isCancelled())
                    || (expander != null && expander.isCancelled());
                    if (loadStopped) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(playlistFile, null);
                    }
                    else {
                        
                        // Status stays FRESH here. The playlist is published through the static
                        // field before the broadcast, so receivers that read it on the loaded
                        // event find it set.
                        if (playlist != null) {
                            
                            if (playlist != null) {
                                
                                final Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                Audio111379_PlaylistManager.setCurrentPlaylist(playlist);
                                broadcast.putExtra(EXTRA_FILENAME, playlistFile);
                                sendBroadcast(broadcast);
                            }
                        }
                        else {
                            
                            final Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status tells receivers why nothing was loaded: STALE, NOT_FOUND,
                            // ERROR_LOADING, or LOADING when the store failed without throwing.
                            broadcast.putExtra(EXTRA_STATUS, status.name());
                            broadcast.putExtra(EXTRA_FILENAME, playlistFile);
                            sendBroadcast(broadcast);
                        }
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlistFile, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                
                // Expanding works on the static current playlist, so a load or an earlier expand
                // must have succeeded first.
                setStatus(PlaylistStatus.EXPANDING);
                
                final Playlist playlist = Audio111379_PlaylistManager.getCurrentPlaylist();
                
                if (playlist != null) {
                    
                    String playlistId = playlist.getId();
                    // All four array IDs are required. A missing extra yields 0, and
                    // getStringArray throws Resources.NotFoundException for an ID that names no
                    // resource.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
                    
                    boolean saveAfterExpanding = false;
                    // A null filename passes this test and reads the flag; savePlaylist then
                    // reports ERROR_SAVING.
                    if (!"".equals(playlistFile)) {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    
                    Playlist newPlaylist = null;
                    
                    // A cancel that arrived before expanding began skips building the expander.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    }
                    else if (playlist != null) {
                    
                        final Resources res = getResources();
                        if (res != null) {
                            
                            // Kept in the field so that a cancel intent or onDestroy can stop it
                            // while it builds.
                            expander = new PlaylistExpander(
                            playlist.getId(),
                            playlist.getName());
                            
                            if (expander != null) {
                                
                                final String[] files = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] trackTypes = res.getStringArray(trackTypesResId);
                                // The result copies the current tracks, repeat mode, play order
                                // and current index, then appends the tracks described by the four
                                // arrays.
                                newPlaylist = expander
                                    .setTracks(playlist.getTracks())
                                    .setRepeatMode(playlist.getRepeatMode())
                                    .setPlayOrder(playlist.getPlayOrder())
                                    .withCurrentIndex(playlist.getCurrentIndex())
                                    .addTracks(files, titles, descriptions, trackTypes)
                                    .build();
                            }
                        }
                    }
                    
                    // Expanding is stopped if the expander was cancelled
                    boolean expandedStopped = expander != null && expander.isCancelled();
                    if (expandedStopped) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else {
                        
                        if (newPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            if (newPlaylist != null) {
                                
                                final Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Published before the broadcast, as on load, so receivers see the
                                // expanded playlist.
                                Audio111379_PlaylistManager.setCurrentPlaylist(newPlaylist);
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.getId());
                                sendBroadcast(broadcast);
                            }
                            
                            // The save runs after the expanded broadcast, so listeners learn of
                            // the expansion even if the save then fails.
                            if (saveAfterExpanding) {
                                savePlaylist(newPlaylist, playlistFile);
                            }
                        }
                        else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                }
                else {
                    // With no current playlist, the error carries neither a filename nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                
                // Saves whatever the last load or expand left in currentPlaylist; a null playlist
                // or a missing filename ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                Playlist playlist = Audio111379_PlaylistManager.getCurrentPlaylist();
                savePlaylist(playlist, filename);       
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
        
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect while the
     * worker is still busy. The cancel intent is still passed to super and later reaches
     * onHandleIntent, which ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping after the flags are set means onDestroy also runs its own cancellation
                // checks.
                stopSelf();
            }
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    
    private static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.ERROR";
    private static final String TAG = "com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager";

    private static final String ACTION_LOAD = TAG + ".action.LOAD";
    private static final String ACTION_EXPAND = TAG + ".action.EXPAND";
    private static final String ACTION_SAVE = TAG + ".action.SAVE";
    private static final String ACTION_CANCEL = TAG + ".action.CANCEL";
    
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in int arithmetic before widening
     * to long.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24;
    
    private static final String STATUS = "STATUS";
    
    /**
     * Holds the store for the request being handled. It is replaced on each load or save and read
     * from the main thread during cancellation.
     */
    private volatile PlaylistStore playlistFile;
    private volatile PlaylistExpander expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a cancel intent and never cleared, so once it is true, every later load or expand
     * handled by this instance is reported as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Static, so it outlives each service instance and serves as the handoff between requests and
     * to other components through getCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_SAVED";

    private static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
};
