/*
 * Runs load, expand and save requests for a playlist one at a time on the IntentService worker
 * thread, choosing the work by intent action in onHandleIntent. Each step records a PlaylistStatus
 * both in a volatile field and in a private preferences file, so other components can query
 * progress through the static helpers without a service instance. Results go back as
 * default-category broadcasts carrying the filename or playlist id as extras. The loaded or
 * expanded playlist lives in a static field shared across requests, so EXPAND and SAVE rely on an
 * earlier LOAD or setCurrentPlaylist. A CANCEL intent is caught in onStartCommand, ahead of the
 * queue, to flag running tasks.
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
 * Service that loads, expands and saves playlists, keeps its status in the shared
 * preferences and broadcasts the results.
 */
public class Audio111312_PlaylistManager extends IntentService {

    /**
     * Last status given to setStatus; broadcastError and the PLAYLIST_NOT_LOADED broadcast report
     * it, and onDestroy reads it to leave a saving store alone.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile PlaylistExpander playlistExpander;
    private volatile PlaylistStore playlistStorage;
    /**
     * Set from onStartCommand on the main thread and read by the worker in onHandleIntent, hence
     * volatile; nothing resets it, so once set it stays true for this service instance.
     */
    private volatile boolean cancelled;
    /**
     * Static so it outlives each service instance; a successful LOAD or EXPAND replaces it and
     * SAVE writes it out.
     */
    private static Playlist loadedPlaylist = null;
    
    /**
     * Creates a PlaylistManager service.
     */
    public Audio111312_PlaylistManager() {
        super("Audio111312_PlaylistManager");
    }

    /**
     * Returns the playlist that is currently loaded or expanded, if any.
     * @return The playlist, if it is loaded.
     */
    static Playlist getCurrentPlaylist() {
        return loadedPlaylist;
    }
    
    /**
     * Returns the playlist only when the store neither failed nor was cancelled and the data is
     * young enough: with maxAgeMillis 86400000, data stamped 90000000 ms before the start time is
     * STALE and null comes back. A maxAgeMillis of zero or less skips the age check, while a stamp
     * later than the start time gives a negative timeDiff, which also counts as stale.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        long timeDiff;
        long timestamp;
        Playlist playlist = null;
        
        // Kept in the field rather than a local so onStartCommand and onDestroy can mark it
        // cancelled while the load runs.
        playlistStorage = new PlaylistStore();
        if (playlistStorage != null) {
            try {
                // Taken before the load, so the age is measured from when the request started.
                timestamp = System.currentTimeMillis();
                playlistStorage.load(this, filename);
                if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
                    timeDiff = timestamp - playlistStorage.timestamp;
                    if ((maxAgeMillis <= 0) || ((timeDiff >= 0) && (timeDiff <= maxAgeMillis))) {
                        playlist = playlistStorage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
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
     * Reads the same preferences file and key that setStatus writes; UNKNOWN when no status was
     * ever stored. valueOf throws if the stored text is not a PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status;

        status = PlaylistStatus.UNKNOWN;
        SharedPreferences bundle = contextWrapper.getSharedPreferences(
        		"com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager",  Context.MODE_PRIVATE);
        if ((bundle != null) && bundle.contains("STATUS")) {
            String statusString = bundle.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusString);
        }
        
        return status;
    }
    
    static void setCurrentPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }
    
    /**
     * A null playlist or a null or empty filename sets ERROR_SAVING and broadcasts an error
     * without touching storage; otherwise a new PlaylistStore writes the playlist and
     * PLAYLIST_SAVED carries the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || ("".equals(filename))) {
           setStatus(PlaylistStatus.ERROR_SAVING);
           broadcastError(filename, null);
        }
        else {
            setStatus(PlaylistStatus.SAVING);
        	playlistStorage = new PlaylistStore(playlist);
            if (playlistStorage != null) {
                try {
                    playlistStorage.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * commit blocks until the preferences are written; every caller runs on the worker thread, so
     * the main thread does not wait on it.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences bundle = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager",  Context.MODE_PRIVATE);
        if (bundle != null) {
            SharedPreferences.Editor editor = bundle.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }
    
    /**
     * The filename and playlist id extras are added only when non-null, so receivers must check
     * for their presence; the status extra is always present.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
    }
    
    /** 
     * Can be used to determine if the playlist is in the process of being 
     * expanded.
     * @see PlaylistStatus
     * @see PlaylistExpander
     * @return true iff the playlist is currently being expanded.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status;
        
        status = getStatus(contextWrapper);
        return (status == PlaylistStatus.EXPANDING);
    }

    /** 
     * Can be used to determine if the playlist is in the process of being 
     * loaded or expanded.
     * @see PlaylistStatus
     * @see PlaylistStore
     * @return true iff the playlist is currently being loaded or expanded.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status;
        
        status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    /** 
     * Can be used to determine if the playlist is in the process of being 
     * saved or expanded.
     * @see PlaylistStatus
     * @return true iff the playlist is currently being saved or expanded.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status;
        
        status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While saving, the store is left to run; otherwise a pending or running store task is
        // marked cancelled. The expander below is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistStorage != null) && (playlistStorage.isPending() || playlistStorage.isRunning())) {
                playlistStorage.state = TaskState.CANCELLED;
            }
        }
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action;
        String filename;
        String playlistIdentifier;
        long maxAgeMillis;
        Playlist info;
        Playlist newPlaylist;
        Intent refreshedIntent;
        boolean saveARefreshedPlaylist;
        Resources resources;
        String[] identifiers;
        String[] titles;
        String[] descriptions;
        String[] trackTypes;
        int identifiersResId;
        int titlesResId;
        int descriptionsResId;
        int trackTypesResId;
        
        // Each branch first sets a working status (LOADING, EXPANDING, SAVING) that the static
        // is... helpers report until a final status replaces it.
        if (intent != null) {
            action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Defaults to one day, 86400000 ms, when the caller gives no max age.
                maxAgeMillis = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if ((filename == null) || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    info = loadPlaylist(filename, maxAgeMillis);
                    // Checked after loading: the flag from onStartCommand or a cancelled store or
                    // expander gives CANCELLED_LOADING, and any playlist that was read is dropped.
                    if (cancelled || ((playlistStorage != null) && playlistStorage.isCancelled()) || ((playlistExpander != null) && playlistExpander.isCancelled())) {
                        //Cancelled!
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else {
                        if (info == null) {
                            // A missing, stale or unreadable file ends here, reporting whatever
                            // status loadPlaylist left, such as NOT_FOUND or STALE.
                            refreshedIntent = new Intent();
                            refreshedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            refreshedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            refreshedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                            refreshedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(refreshedIntent);
                        }
                        else {
                            //Send out details of a playlist that is loaded and fresh.
                            if (info != null) {
                                refreshedIntent = new Intent();
                                refreshedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                refreshedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before the broadcast, so receivers can fetch it through
                                // getCurrentPlaylist; the status stays FRESH from loadPlaylist.
                                loadedPlaylist = info;
                                refreshedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(refreshedIntent);
                            }
                        }
                    }
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                newPlaylist = null;
                refreshedIntent = null;
                // Expansion builds on the shared playlist; without one it fails straight away.
                info = getCurrentPlaylist();
                if (info == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                else {
                    playlistIdentifier = info.getId();
                    // Each id names a string array resource; a missing extra gives 0, which is not
                    // a valid resource id, so getStringArray would throw
                    // Resources.NotFoundException.
                    identifiersResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // Saving afterwards needs the extra set and a filename other than empty; a
                    // null filename passes here and is rejected in savePlaylist.
                    saveARefreshedPlaylist = intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) && !"".equals(filename);
                    
                    if (cancelled) {
                        //Cancelled?
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, info.getId());
                    }
                    else if (info == null) {
                        newPlaylist = null;
                    }
                    else {
                        resources = getResources();
                        if (resources == null) {
                            newPlaylist = null;
                        }
                        else {
                            // The new playlist keeps the id, name, description, repeat mode, play
                            // order and current index of the shared one and takes its tracks from
                            // the four arrays.
                            playlistExpander = new PlaylistExpander(info.getId(), info.getName());
                            if (playlistExpander != null) {
                                identifiers = resources.getStringArray(identifiersResId);
                                titles = resources.getStringArray(titlesResId);
                                descriptions = resources.getStringArray(descriptionsResId);
                                trackTypes = resources.getStringArray(trackTypesResId);
                                newPlaylist = playlistExpander
                                        .setDescription(info.getDescription())
                                        .setRepeatMode(info.getRepeatMode())
                                        .setPlayOrder(info.getPlayOrder())
                                        .withCurrentIndex(info.getCurrentIndex())
                                        .addTracks(identifiers, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // A cancel that reaches the expander during build wins over a playlist that
                    // was built.
                    if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistIdentifier);
                    }
                    else if (newPlaylist != null) {
                        //Success expanding!
                        setStatus(PlaylistStatus.EXPANDED);
                        //Send out details of the new expanded playlist.
                        if (newPlaylist != null) {
                            refreshedIntent = new Intent();
                            refreshedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            refreshedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaces the shared playlist, so a later SAVE or EXPAND works on the
                            // expanded version.
                            loadedPlaylist = newPlaylist;
                            refreshedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
                            sendBroadcast(refreshedIntent);
                        }
                        // Runs in the same worker call, so the stored status moves on from
                        // EXPANDED to SAVING and then SAVED or ERROR_SAVING.
                        if (saveARefreshedPlaylist) {
                            savePlaylist(newPlaylist, filename);
                        }
                    }
                    else {
                        //Error expanding!
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistIdentifier);
                    }
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.action.SAVE".equals(action)) {
                // Saves whatever playlist is shared; if none exists, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(loadedPlaylist, intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.action.CANCEL".equals(action)) {
                // The cancel work was already done in onStartCommand when this intent arrived.
                ;
            }
        }
    }
    
    /**
     * Handles a cancel request as soon as it arrives, before it is queued for the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, so it can flag the task the worker is busy with; a queued
        // CANCEL would only be seen after the current request. stopSelf without a start id stops
        // the service regardless of other queued requests, leading to onDestroy.
        if ((intent != null) && "com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (playlistStorage != null) {
                playlistStorage.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            stopSelf();
        }
        return (super.onStartCommand(intent, flags, startId));
    }
}
