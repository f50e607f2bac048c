/*
 * Loads, expands and saves a playlist on the IntentService worker thread in response to LOAD,
 * EXPAND and SAVE intents, and reports each outcome as a broadcast. The playlist that LOAD or
 * EXPAND produces is kept in a static field, so later EXPAND and SAVE requests act on whatever was
 * stored last. Every status change goes both to a field and to private shared preferences, which
 * lets the static readStatus helpers report progress from any context. CANCEL is caught in
 * onStartCommand, before the queue, where it sets a flag and marks the current loader or expander
 * cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111339_PlaylistManager extends IntentService {
    
    /**
     * Last status passed to setStatus. The error and not-loaded broadcasts send its name, and
     * onDestroy checks it so that a save in progress is not cancelled.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by CANCEL in onStartCommand and never cleared, so later LOAD and EXPAND intents
     * handled by this instance take their cancelled branch.
     */
    private volatile boolean cancelled;
    /**
     * Holds the most recent loader or saver so that onStartCommand and onDestroy, on the main
     * thread, can mark it cancelled while the worker thread uses it.
     */
    private volatile PlaylistStore playlistLoader;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Static, so it outlives a single service instance and is shared with callers of
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    
    public Audio111339_PlaylistManager() {
        super("Audio111339_PlaylistManager");
    }
    
    
    /**
     * Returns null until a successful LOAD or EXPAND, or a setCurrentPlaylist call, has stored a
     * playlist.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    
    /**
     * Returns the stored playlist only when its saved timestamp is no older than maxAge, and a
     * maxAge of zero or less accepts any age. With maxAge of one day (86,400,000 ms), a file
     * stamped 90,000,000 ms before now is STALE and null is returned. If the store reports
     * cancelled or failed, null is returned and the status stays as the caller left it.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist newPlaylist = null;
        
        playlistLoader = new PlaylistStore();
        if (playlistLoader != null) {
            try {
                // Taken before the read, so the time spent loading does not count toward the age.
                long now = System.currentTimeMillis();
                playlistLoader.load(this, filename);
                if (!playlistLoader.isCancelled() && !playlistLoader.isFailed()) {
                    // A timestamp later than now gives a negative age, which counts as stale
                    // rather than fresh.
                    long age = now - playlistLoader.timestamp;
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        newPlaylist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return newPlaylist;
    }
    
    /**
     * Reads the value that setStatus writes to the same preferences file and key, and gives
     * UNKNOWN if nothing has been written yet. Enum.valueOf throws if the stored text matches no
     * constant.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        SharedPreferences settings = contextWrapper.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager", Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains("STATUS")) {
                status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        
        return status;
    }
    
    /**
     * Replaces the playlist that SAVE writes and EXPAND extends.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast before
     * anything is written. Otherwise the status goes SAVING, then SAVED, and PLAYLIST_SAVED
     * carries the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else {
            setStatus(PlaylistStatus.SAVING);
            playlistLoader = new PlaylistStore(playlist);
            if (playlistLoader != null) {
                try {
                    playlistLoader.save(this, filename);
                    // SAVED is recorded before the broadcast, so a receiver that calls readStatus
                    // sees the final state.
                    setStatus(PlaylistStatus.SAVED);
                    
                    Intent intent = new Intent();
                    intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(intent);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
        
    }
    
    /**
     * commit writes synchronously, so a readStatus call made after this returns sees the new
     * value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager", MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            if (ed != null) {
                ed.putString("STATUS", newStatus.name());
                ed.commit();
            }
        }
    }
    
    /**
     * Sends the current status name, so callers set the error status first. Filename and playlist
     * id are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        
        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.ERROR");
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
    
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * Handles one intent at a time. Each branch records a working status, then an outcome status,
     * and then sends a broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // maxAge falls back to one day when the extra is missing.
                long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    Playlist newPlaylist = loadPlaylist(filename, maxAge);
                    // After loading, cancellation is checked from the CANCEL flag and from
                    // whichever loader or expander exists.
                    if (!cancelled && (playlistLoader == null || !playlistLoader.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled())) {
                        if (newPlaylist != null) {
                            if (newPlaylist != null) {
                                Intent bintent = new Intent();
                                bintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                bintent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before the broadcast, so receivers that call
                                // getCurrentPlaylist get the new playlist.
                                currentPlaylist = newPlaylist;
                                bintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(bintent);
                            }
                        }
                        else {
                            // A null result without cancellation means not found, stale, or a read
                            // error, and the status extra tells receivers which.
                            Intent bintent = new Intent();
                            bintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            bintent.addCategory(Intent.CATEGORY_DEFAULT);
                            bintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                            bintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(bintent);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    String playlistId = playlist.getId();
                    // These resource ids name string arrays whose entries become new tracks, and
                    // each one falls back to 0 when its extra is missing.
                    int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // Saving afterwards needs both the flag and a filename that is not empty. A
                    // null filename passes this check and then fails in savePlaylist as
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    Playlist expandedPlaylist = null;
                    
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    }
                    else if (playlist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (playlistExpander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                // The builder keeps the current id and name, copies description,
                                // repeat mode, play order and existing tracks, and then appends
                                // the resource tracks.
                                expandedPlaylist = playlistExpander.setDescription(playlist.getDescription()).setRepeatMode(playlist.getRepeatMode()).setPlayOrder(playlist.getPlayOrder()).setTracks(playlist.getTracks()).addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    
                    // Checked after building because CANCEL can cancel the expander from the main
                    // thread while it runs.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent bintent = new Intent();
                            bintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            bintent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaces the shared playlist before the broadcast, so receivers see
                            // the expanded version.
                            currentPlaylist = expandedPlaylist;
                            bintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(bintent);
                        }
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else {
                    // EXPAND needs a playlist already stored by LOAD or setCurrentPlaylist.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Saves whatever playlist is currently stored. If none is stored, savePlaylist
                // reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.action.CANCEL".equals(action)) {
                // do nothing here, handled in onStartCommand()
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A pending or running load is marked cancelled unless a save is in progress, and an
        // active expander is always cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (playlistLoader != null) {
                if (playlistLoader.isRunning() || playlistLoader.isPending()) {
                    playlistLoader.state = TaskState.CANCELLED;
                }
            }
        }
        if (playlistExpander != null) {
            if (playlistExpander.isRunning() || playlistExpander.isPending()) {
                playlistExpander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CANCEL must be seen here, on the main thread, because onHandleIntent would reach it only
        // after the current work finishes.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistLoader != null) {
                    playlistLoader.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Stops the service, which leads to onDestroy and its own cancellation of any
                // remaining tasks.
                stopSelf();
            }
        }
        // The superclass still queues every intent, including CANCEL, which onHandleIntent then
        // ignores.
        return super.onStartCommand(intent, flags, startId);
    }

}
