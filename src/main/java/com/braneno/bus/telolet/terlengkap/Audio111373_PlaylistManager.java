/*
 * Runs playlist requests one at a time on the IntentService worker thread: LOAD reads a playlist
 * file and keeps it only if it is recent enough, EXPAND appends tracks taken from four
 * string-array resources to the cached playlist and can then save it, and SAVE writes the cached
 * playlist to a file. Results are announced through broadcasts, and each step's status is written
 * to shared preferences so other components can poll it through the static query methods. The
 * playlist is handed between requests through a static cache. A CANCEL intent is handled in
 * onStartCommand on the main thread, where it flags the running store or expander and stops the
 * service.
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
 * Loads, expands and saves playlists in the background and caches the current one
 */
 public class Audio111373_PlaylistManager extends IntentService {
    /**
     * Status of the PlaylistManager
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Store used by the most recent load or save; kept in a field so onStartCommand and onDestroy,
     * which run on the main thread, can set its state to CANCELLED while the worker thread uses
     * it.
     */
    private volatile PlaylistStore playlistStore;

    /**
     * Expander from the most recent EXPAND, kept so that cancellation from the main thread can
     * reach it.
     */
    private volatile PlaylistExpander expander;

     /**
      * Static so the playlist survives between intents and service instances; LOAD and EXPAND
      * replace it on success, while SAVE and EXPAND read it.
      */
     static private Playlist cachedPlaylist;

     /**
      * Set only by a CANCEL in onStartCommand and never cleared, so every later LOAD or EXPAND
      * handled by this instance reports cancellation.
      */
     private volatile boolean cancelled;


    /**
     * Creates a PlaylistManager IntentService.
     */
    public Audio111373_PlaylistManager() {
        // The name given to IntentService is used for its worker thread.
        super("Audio111373_PlaylistManager");

    }

    /**
     * Get the playlist currently cached in memory
     */
    static Playlist getCachedPlaylist() {
        return cachedPlaylist;
    }

    /**
     * Load a playlist from a file
     *
     * @param filename      name of the file
     * @param maxAgeMillis  the maximum time interval in milliseconds from the playlist creation;
     *                      no limit if zero or less
     *
     * @return              null if no fresh playlist could be read from the file; otherwise the playlist
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        // Stays null on cancellation, failure, staleness or an exception; only the fresh branch
        // assigns a playlist.
        Playlist playlist = null;

        playlistStore = new PlaylistStore();

        if (playlistStore != null) {
            long now;

            try {
                // The time is taken before loading, so the age is measured from when the load
                // started rather than when it ended.
                now = System.currentTimeMillis();

                playlistStore.load(this, filename);

                // a load that was cancelled or failed
                if (playlistStore.isCancelled() || playlistStore.isFailed()) {
                    // The status is left unchanged here, so it stays LOADING as set by
                    // onHandleIntent, which then checks the store's cancel flag itself.
                    playlist = null;
                }
                else {
                    // check if the playlist was created recently enough
                    long elapsedMillis = now - playlistStore.timestamp;
                    // A timestamp in the future (negative elapsed) also counts as stale. Example:
                    // maxAge 86,400,000 with a playlist saved two hours ago gives elapsed
                    // 7,200,000, which is fresh; 25 hours gives 90,000,000, which is stale.
                    if (maxAgeMillis > 0 && (elapsedMillis < 0 || elapsedMillis > maxAgeMillis)) {
                        // The playlist stays null, so the caller broadcasts PLAYLIST_NOT_LOADED
                        // carrying STALE.
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException ex) {
                // A missing file is reported as its own status, without a stack trace, so
                // receivers can tell it apart from a read error.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

     /**
      * Reads the PlaylistManager status from the shared preferences
      * @param context   Context used to open the shared preferences.
      * @return          the stored status, or UNKNOWN if none is stored
      */
     static PlaylistStatus readStatus(ContextWrapper context) {
         PlaylistStatus status = PlaylistStatus.UNKNOWN;

         // open the preferences
         SharedPreferences prefs = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager", MODE_PRIVATE);
         if (prefs != null && prefs.contains("STATUS")) {
             // valueOf throws IllegalArgumentException for a string that is not a constant name;
             // setStatus always stores name(), so values it wrote parse back.
             status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
         }

         return status;
     }


    /**
     * Replace the playlist in the memory cache with the one passed as argument
     */
     static void setCachedPlaylist(Playlist playlist) {
         // Lets other components place a playlist in the cache before sending EXPAND or SAVE.
         cachedPlaylist = playlist;
     }


    /**
     * Save a playlist to a file
     *
     * @param playlist      playlist to be saved
     * @param filename      name of the file
     */
    private void savePlaylist(Playlist playlist, String filename) {

        // Rejects input before any store is created; broadcastError leaves out the filename extra
        // when it is null.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // SAVING also tells onDestroy not to cancel the store while the write is in progress.
        setStatus(PlaylistStatus.SAVING);

        playlistStore = new PlaylistStore(playlist);

        if (playlistStore == null) {
            return;
        }

        try {
            playlistStore.save(this, filename);

            // Reached only when save returned without an IOException.
            setStatus(PlaylistStatus.SAVED);

            Intent saveIntent = new Intent();
            saveIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_SAVED");
            saveIntent.addCategory(Intent.CATEGORY_DEFAULT);
            saveIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(saveIntent);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Updates the preferences to indicate the current status
     *
     * @param newStatus New status for the playlist manager
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field is updated first so that a broadcastError that follows reports the new status.
        status = newStatus;

        // open the preferences
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                // commit writes synchronously on the worker thread, so readStatus sees the new
                // value as soon as setStatus returns.
                editor.commit();
            }
        }
    }
    /**
     * Sends the ERROR broadcast with the current status name; the filename and playlist id extras
     * are added only when non-null, so receivers must handle either one being absent.
     */
    private void broadcastError(String filename, String playlistID) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistID != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistID);
        }
        sendBroadcast(intent);
    }

    /**
     * Checks whether the PlaylistManager is expanding
     *
     * @param context Context used to read the stored status.
     * @return true if the stored status is EXPANDING
     */
    static boolean isExpanding(ContextWrapper context) {
         // Reads the persisted status, not the instance field, so it works without a running
         // service instance.
         return readStatus(context) == PlaylistStatus.EXPANDING;
     }

     /**
      * Checks whether the PlaylistManager service is loading or expanding a playlist.
      *
      * @param context Context used to read the stored status.
      * @return true if the stored status is LOADING or EXPANDING
      */
     static boolean isLoadingOrExpanding(ContextWrapper context) {
         PlaylistStatus status = readStatus(context);
         // True for the two states in which the cached playlist may be about to change.
         return status == PlaylistStatus.LOADING ||
                 status == PlaylistStatus.EXPANDING;
     }

     /**
      * Checks whether the PlaylistManager service is saving or expanding a playlist.
      *
      * @param context Context used to read the stored status.
      * @return true if the stored status is SAVING or EXPANDING
      */
     static boolean isSavingOrExpanding(ContextWrapper context) {
         PlaylistStatus status = readStatus(context);
         return status == PlaylistStatus.SAVING ||
                 status == PlaylistStatus.EXPANDING;
     }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store that is saving is left running so a save in progress is not interrupted;
        // otherwise a pending or running load is told to stop.
        if (status != PlaylistStatus.SAVING &&
            playlistStore != null &&
            (playlistStore.isPending() || playlistStore.isRunning())) {

            // set an instruction to the PlaylistStore to interrupt processing
            playlistStore.state = TaskState.CANCELLED;
        }

        // The expander is cancelled through its own method, whereas the store's state field is set
        // directly.
        if (expander != null &&
            (expander.isPending() || expander.isRunning())) {

            // set an instruction to PlaylistExpander to interrupt processing
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents arrive here one at a time in the order they were queued, so a LOAD, an EXPAND
        // and a SAVE never overlap on this instance.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is recorded before the filename is checked, so even a rejected request
                // briefly shows LOADING.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // The default maximum age is 86,400,000 ms, which is 24 × 60 × 60 × 1000, one day.
                final long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    Playlist playlist = loadPlaylist(filename, maxAge);

                    // Cancellation is checked after the load returns and wins over a successful
                    // result, so a playlist read despite a cancel is discarded and not cached.
                    if (cancelled || (playlistStore != null && playlistStore.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {

                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {
                        if (playlist != null) {
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The cache is replaced before the broadcast, so receivers that call
                            // getCachedPlaylist get the new playlist; the status stays FRESH as
                            // set by loadPlaylist.
                            Audio111373_PlaylistManager.this.cachedPlaylist = playlist;
                            loadedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(loadedIntent);
                        }
                    }
                    else {
                        // The STATUS extra carries whatever loadPlaylist left: STALE, NOT_FOUND,
                        // ERROR_LOADING, or LOADING when the store reported failure.
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        loadedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                        loadedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(loadedIntent);
                    }
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.action.EXPAND".equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = Audio111373_PlaylistManager.this.cachedPlaylist;

                if (playlist != null) {
                    // The id is taken before expansion so that later error broadcasts can name the
                    // playlist even after the local variable is set to null.
                    String playlistId = playlist.getId();

                    // Resource ids of four string arrays, later passed to addTracks in the order
                    // files, titles, descriptions, track types.
                    final int titlesResID = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int filesResID = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int descriptionsResID = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResID = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // Only an empty filename disables saving; a null filename passes this check,
                    // and savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // A CANCEL already received stops the request before any resources are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        playlist = null;
                    }
                    else {
                        if (playlist != null) {
                            Resources res = Audio111373_PlaylistManager.this.getResources();
                            if (res != null) {
                                expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                                if (expander != null) {
                                    final String[] titles = res.getStringArray(titlesResID);
                                    final String[] files = res.getStringArray(filesResID);
                                    final String[] descriptions = res.getStringArray(descriptionsResID);
                                    final String[] trackTypes = res.getStringArray(trackTypesResID);

                                    // The builder is seeded with the cached playlist's
                                    // description, repeat mode, play order and existing tracks,
                                    // then the resource tracks are appended; build returns the new
                                    // playlist with the same id and name.
                                    playlist = expander.setDescription(playlist.getDescription()).
                                            setRepeatMode(playlist.getRepeatMode()).
                                            setPlayOrder(playlist.getPlayOrder()).
                                            setTracks(playlist.getTracks()).
                                            addTracks(files, titles, descriptions, trackTypes).
                                            build();
                                }
                                else {
                                    playlist = null;
                                }
                            }
                            else {
                                playlist = null;
                            }
                        }
                        else {
                            playlist = null;
                        }
                    }

                    // Cancellation reported by the expander takes priority over any playlist it
                    // built.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // The cache is replaced before the broadcast, and the optional save runs
                        // after it, so receivers see PLAYLIST_EXPANDED before the status moves to
                        // SAVING and then SAVED.
                        Audio111373_PlaylistManager.this.cachedPlaylist = playlist;
                        expandedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
                                playlist.getId());
                        sendBroadcast(expandedIntent);

                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }

                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else {
                    // No cached playlist to expand: the error is broadcast with neither filename
                    // nor id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // Saves whatever is cached; a null cache or a null or empty filename ends in
                // ERROR_SAVING through savePlaylist's own check.
                savePlaylist(Audio111373_PlaylistManager.this.cachedPlaylist,
                        intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand
            }

        }
    }


    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so CANCEL takes
        // effect at once while another intent is still being handled, instead of waiting behind it
        // in the queue.
        if (intent != null &&
            "com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.action.CANCEL".equals(intent.getAction())) {

            cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }

            // stopSelf without an id stops the service, and onDestroy then cancels the store and
            // expander again.
            stopSelf();
        }

        // The CANCEL intent is still passed on and queued, where onHandleIntent treats it as a
        // no-op.
        return super.onStartCommand(intent, flags, startId);
    }


}
