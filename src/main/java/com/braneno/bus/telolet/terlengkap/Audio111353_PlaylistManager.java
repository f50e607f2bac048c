/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread, each
 * chosen by the action of the incoming intent, and reports every outcome as a broadcast with
 * CATEGORY_DEFAULT. The current playlist is kept in a static field so it outlives each short-lived
 * service instance: a load or setCurrentPlaylist must come before an expand or a save, since both
 * read it. Progress is kept in the status field and also committed to SharedPreferences, so the
 * static getStatus helpers can read it from any context. Cancel intents are acted on in
 * onStartCommand on the main thread, while a job may still be running.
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

public class Audio111353_PlaylistManager extends IntentService {

    /**
     * An intent's action selects a branch in onHandleIntent; ACTION_CANCEL does its work in
     * onStartCommand instead.
     */
    private static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.action.CANCEL";

    /**
     * Broadcast actions for results; ERROR and PLAYLIST_NOT_LOADED carry the status name in
     * EXTRA_STATUS so receivers can tell why.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * SharedPreferences file and key under which setStatus persists the status name and getStatus
     * reads it back.
     */
    private static final String PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111353.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";

    /**
     * Default maximum age for ACTION_LOAD when no extra is given: 24 * 60 * 60 * 1000 = 86,400,000
     * ms.
     */
    private static final long MILLISECS_PER_DAY = 86400000L;

    /**
     * Replaced by every load and save, so onDestroy and a cancel act only on the most recent
     * store.
     */
    private volatile PlaylistStore playlistStorage = null;
    private volatile PlaylistExpander playlistExpander = null;
    /**
     * Static because the service instance is destroyed once its queue empties, and expand and save
     * need the playlist from an earlier load.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Volatile because the worker thread writes these fields while onStartCommand and onDestroy
     * read or set them on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a cancel intent and never cleared, so it stays true for the rest of this service
     * instance.
     */
    private volatile boolean cancelRequested = false;

    public Audio111353_PlaylistManager() {
        // The name given here becomes the name of the worker thread.
        super("Audio111353_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise the stored string came from
     * name(), so valueOf maps it back to the same constant.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper){
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null){
            if (prefs.contains(PREF_STATUS)){
                String statusString = prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
                result = PlaylistStatus.valueOf(statusString);
            }
        }
        return result;
    }

    static boolean isExpanding(ContextWrapper contextWrapper){
        boolean result = getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
        return result;
    }

    /**
     * Each helper re-reads the persisted status on every call rather than caching it.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper){
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper){
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store that is saving is left alone, so destroying the service does not mark a save in
        // progress as cancelled; a pending or running expander is always cancelled.
        if (status != PlaylistStatus.SAVING && playlistStorage != null && (playlistStorage.isRunning() || playlistStorage.isPending()))
            playlistStorage.state = TaskState.CANCELLED;
        if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending()) )
            playlistExpander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A maxAge of zero or less turns off the staleness check in loadPlaylist.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MILLISECS_PER_DAY);
                // A null filename is left out of the error broadcast, since broadcastError skips
                // null values.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Cancellation is checked after loading returns and wins over any result; the
                    // expander check also catches an expander cancelled earlier in the same
                    // instance.
                    if (cancelRequested || (playlistStorage != null && playlistStorage.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent result = new Intent();
                            result.setAction(BROADCAST_PLAYLIST_LOADED);
                            result.addCategory(Intent.CATEGORY_DEFAULT);
                            // The current playlist is stored before the broadcast so receivers can
                            // read it through getCurrentPlaylist; the status stays FRESH as set by
                            // loadPlaylist.
                            currentPlaylist = playlist;
                            result.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(result);
                        }
                    } else {
                        // The status extra gives the reason: STALE, NOT_FOUND or ERROR_LOADING, or
                        // still LOADING when the store reported failure without throwing.
                        Intent result = new Intent();
                        result.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        result.addCategory(Intent.CATEGORY_DEFAULT);
                        result.putExtra(EXTRA_STATUS, status.name());
                        result.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(result);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist result = null;
                // Expanding always starts from the static current playlist; with none, the error
                // broadcast carries neither a filename nor an id.
                Playlist playlist = currentPlaylist;
                if (playlist != null){
                    String playlistID = playlist.getId();
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving is requested only by the flag with a non-empty filename; a null
                    // filename passes this test but savePlaylist then rejects it with
                    // ERROR_SAVING.
                    final boolean savePlaylist = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                    if (cancelRequested) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Kept in the field so that a cancel in onStartCommand or onDestroy
                            // can reach it while build runs.
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descResId);
                                String[] types = resources.getStringArray(trackTypesResId);

                                // The new playlist starts from a copy of the current tracks,
                                // repeat mode, play order and index, then appends entries from the
                                // four resource arrays.
                                result = playlistExpander.setTracks(playlist.getTracks()).setRepeatMode(playlist.getRepeatMode())
                                        .setPlayOrder(playlist.getPlayOrder()).withCurrentIndex(playlist.getCurrentIndex())
                                        .addTracks(files, titles, descriptions, types).build();
                            }
                        }
                    }
                    // A cancelled expander wins over a non-null result, so a playlist built while
                    // cancel arrived is dropped.
                    if ((playlistExpander != null && playlistExpander.isCancelled())){
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistID);
                    } else if (result != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (result != null) {
                            Intent response = new Intent();
                            response.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            response.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the current one before the broadcast,
                            // so a later save or expand works on it.
                            currentPlaylist = result;
                            response.putExtra(EXTRA_PLAYLIST_ID, result.getId());
                            sendBroadcast(response);
                        }
                        if (savePlaylist) {
                            // This save moves the status to SAVING and then SAVED or ERROR_SAVING,
                            // and sends its own broadcast after the expanded one.
                            savePlaylist(result, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistID);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever the current playlist is; a null playlist or filename ends in
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Ignore...

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        if (intent != null){
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)){
                cancelRequested = true;
                if (playlistStorage != null)
                    playlistStorage.state = TaskState.CANCELLED;
                if (playlistExpander != null)
                    playlistExpander.cancel();
                // Stopping the service leads to onDestroy, which cancels any store or expander
                // that is still pending or running.
                stopSelf();
            }
        }
        // The super call still queues the intent, so cancel intents also reach onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns a playlist only when the store loads it and it is fresh; in every other case it
     * returns null and the reason is left in the status.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        playlistStorage = new PlaylistStore();
        if (playlistStorage != null) {
            try {
                // The time is taken before the load, so a slow load does not make the file look
                // older than it is.
                long currentTime = System.currentTimeMillis();
                playlistStorage.load(this, filename);
                if (playlistStorage.isCancelled() || playlistStorage.isFailed()) {
                    // Cancelled or other error?
                } else {
                    long timestamp = playlistStorage.timestamp;
                    long diff = currentTime - timestamp;
                    // With maxAge 86,400,000 and a file saved 90,000,000 ms ago, diff exceeds
                    // maxAge and the file is stale; a timestamp in the future gives a negative
                    // diff, which is also stale.
                    boolean isStale = (maxAge > 0 && (diff < 0 || diff > maxAge));
                    if (isStale) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = playlistStorage.getPlaylist(this);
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

    private void savePlaylist(Playlist playlist, String filename){
        if (playlist != null && filename != null && !"".equals(filename)){
            setStatus(PlaylistStatus.SAVING);
            // Stored in the field while the status is SAVING, so onDestroy leaves this store
            // running.
            playlistStorage = new PlaylistStore(playlist);
            if (playlistStorage != null) {
                try {
                    playlistStorage.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent result = new Intent();
                    result.setAction(BROADCAST_PLAYLIST_SAVED);
                    result.addCategory(Intent.CATEGORY_DEFAULT);
                    result.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(result);
                    // Returning here skips the error path, which is reached only on invalid input
                    // or an IOException.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus newStatus){
        status = newStatus;
        // commit writes synchronously, so the static status readers see the new value as soon as
        // this method returns.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_STATUS, newStatus.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistID){
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status comes from the field, so callers set the status first to report the right
        // reason.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistID != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        sendBroadcast(intent);
    }

}
