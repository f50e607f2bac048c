/*
 * Runs playlist jobs on the IntentService worker thread: LOAD reads a stored playlist and checks
 * its age, EXPAND adds tracks from string-array resources to the current playlist, and SAVE writes
 * the current playlist to a file. Each result is announced by a broadcast. Each step records a
 * PlaylistStatus in a field and in SharedPreferences, so other components can poll it through the
 * static helpers. The playlist passes between jobs, and to callers, through a static field, so
 * EXPAND and SAVE act on whatever was stored last. CANCEL is handled in onStartCommand on the main
 * thread by setting flags that the worker checks.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111363_PlaylistManager extends IntentService {
    /**
     * Actions start work in onHandleIntent, broadcasts carry results back, and extras carry
     * parameters and status; senders and receivers must use these strings exactly. PREFS_NAME
     * names the preferences file that holds the persisted status.
     */
    public static final String
            LOAD = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.action.LOAD",
            EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.action.EXPAND",
            SAVE = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.action.SAVE",
            CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.action.CANCEL",
            PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.PLAYLIST_LOADED",
            PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED",
            PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.PLAYLIST_EXPANDED",
            PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.PLAYLIST_SAVED",
            ERROR = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.ERROR",
            FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
            MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
            FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
            TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
            DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
            TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
            SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
            STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS",
            PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
            PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager";
    /**
     * Holds the last value given to setStatus, which the STATUS extra of error and not-loaded
     * broadcasts reads; it is volatile because onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Shared by every instance and kept after the service is destroyed while the process lives;
     * LOAD and EXPAND write it on success, EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Holds the store from the latest load or save; the main thread may mark it CANCELLED while
     * the worker is still using it.
     */
    private volatile PlaylistStore playlistFile;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set by CANCEL and never cleared, so it stays true for the rest of this service instance's
     * life.
     */
    private volatile boolean cancelled;

    public Audio111363_PlaylistManager() {
        super("Audio111363_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return Audio111363_PlaylistManager.currentPlaylist;
    }

    /**
     * Returns a playlist only when the store reads a fresh file; otherwise it returns null and the
     * status gives the reason (STALE, NOT_FOUND or ERROR_LOADING). A cancelled or failed store
     * also gives null but leaves the status unchanged.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        // Open the playlist file.
        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                // Taken before loading, so reading time doesn't add to the file's age.
                long currentTimeMillis = System.currentTimeMillis();
                playlistFile.load(this, filename);
                // Check file status.
                if (playlistFile.isCancelled() || playlistFile.isFailed())
                    return null;
                // Check file age.
                long fileAgeMillis = currentTimeMillis - playlistFile.timestamp;
                // A maxAgeMillis of zero or less turns the age check off. Example: with the
                // default 86400000 and a timestamp 90000000 ms ago, the age is over the limit, so
                // the status is STALE and no playlist is returned; a timestamp later than now
                // gives a negative age and also counts as stale.
                if (maxAgeMillis > 0 && (fileAgeMillis < 0 || fileAgeMillis > maxAgeMillis)) {
                    setStatus(PlaylistStatus.STALE);
                } else {
                    // Read the playlist.
                    playlist = playlistFile.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                }
            } catch (FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the persisted status, so no running service is needed; gives UNKNOWN when nothing is
     * stored. A stored name must match a PlaylistStatus constant, because valueOf throws for
     * anything else.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        // Get the playlist manager's status from SharedPreferences.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains("STATUS"))
                status = PlaylistStatus.valueOf(
                        settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audio111363_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * On success, broadcasts PLAYLIST_SAVED with the filename. A null playlist, a null or empty
     * filename, or an IOException ends in ERROR_SAVING and an ERROR broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistStore(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    // Broadcast result (PLAYLIST_SAVED)
                    Intent intent = new Intent();
                    intent.setAction(PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(FILENAME, filename);
                    sendBroadcast(intent);
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * commit writes synchronously, so the value is stored before any broadcast that follows, and a
     * receiver calling getStatus will see it.
     */
    private void setStatus(PlaylistStatus status) {
        // Set the playlist manager's status and save it to SharedPreferences.
        this.status = status;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * STATUS is read from the field at call time, so callers must set the status first; filename
     * and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(STATUS, status.name());
        if (filename != null)
            intent.putExtra(FILENAME, filename);
        if (playlistId != null)
            intent.putExtra(PLAYLIST_ID, playlistId);
        sendBroadcast(intent);
    }

    /**
     * These checks read the persisted status, so they report the last recorded step even when no
     * instance is running.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING ||
               status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING ||
               status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The store is not marked CANCELLED while the status is SAVING, so a running save is left to
     * finish; the expander is cancelled regardless of status.
     */
    @Override
    public void onDestroy() {
        // Cancel any load/expand operation that is in progress.
        if (status != PlaylistStatus.SAVING && playlistFile != null &&
                (playlistFile.isPending() || playlistFile.isRunning()))
            playlistFile.state = TaskState.CANCELLED;
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // On success, stores the playlist statically and broadcasts PLAYLIST_LOADED. A null
            // result sends PLAYLIST_NOT_LOADED with the status as the reason. A missing or empty
            // filename gives ERROR_LOADING.
            if (LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(FILENAME);
                // Defaults to one day.
                final long maxAgeMillis = intent.getLongExtra(MAX_AGE_MILLISECS, 86400000L);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Checked after loading because CANCEL sets these flags from the main thread
                    // while loading runs; any one of them causes a loaded playlist to be dropped.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) ||
                            (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                    if (playlist != null) {
                        // Store the playlist in the static member and broadcast the result (PLAYLIST_LOADED).
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(PLAYLIST_LOADED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before the broadcast is sent, so a receiver calling
                        // getCurrentPlaylist sees the new playlist; the EXPAND branch follows the
                        // same order.
                        Audio111363_PlaylistManager.currentPlaylist = playlist;
                        resultIntent.putExtra(FILENAME, filename);
                        sendBroadcast(resultIntent);
                    } else {
                        // Broadcast result (PLAYLIST_NOT_LOADED).
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(PLAYLIST_NOT_LOADED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        resultIntent.putExtra(STATUS, status.name());
                        resultIntent.putExtra(FILENAME, filename);
                        sendBroadcast(resultIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (EXPAND.equals(action)) {
                // Needs a current playlist from an earlier LOAD, EXPAND or setCurrentPlaylist;
                // without one it reports ERROR_EXPANDING with no ids.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = Audio111363_PlaylistManager.currentPlaylist;
                if (playlist != null) {
                    // Captured first so error broadcasts can still name the playlist after the
                    // local variable is set to null.
                    String playlistId = playlist.getId();
                    // Each id defaults to 0, which names no resource, so getStringArray would
                    // throw Resources.NotFoundException; senders must supply all four ids.
                    int filesResId = intent.getIntExtra(FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(FILENAME);
                    // A null filename passes the empty test, so the flag alone decides, and
                    // savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlist.getId());
                        playlist = null;
                    } else {
                        Resources resources = getResources();
                        if (resources != null) {
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Starts from the current playlist's tracks, repeat mode, play
                                // order and index, then appends the tracks named by the four
                                // arrays.
                                playlist = playlistExpander.
                                        setTracks(playlist.getTracks()).
                                        setRepeatMode(playlist.getRepeatMode()).
                                        setPlayOrder(playlist.getPlayOrder()).
                                        withCurrentIndex(playlist.getCurrentIndex()).
                                        addTracks(files, titles, descriptions, trackTypes).
                                        build();
                            }
                        } else {
                            playlist = null;
                        }
                    }
                    // Checked before the result, so a playlist built while CANCEL arrived is not
                    // published.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // Store the result in the static member and broadcast PLAYLIST_EXPANDED.
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(PLAYLIST_EXPANDED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        Audio111363_PlaylistManager.currentPlaylist = playlist;
                        resultIntent.putExtra(PLAYLIST_ID, playlist.getId());
                        sendBroadcast(resultIntent);
                        // Saving happens after PLAYLIST_EXPANDED is sent, so listeners don't wait
                        // for the write; savePlaylist sends its own PLAYLIST_SAVED or ERROR
                        // broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String) null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String) null, (String) null);
                }
            } else if (SAVE.equals(action)) {
                // Saves whatever the static field holds; a null playlist or filename gives
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = Audio111363_PlaylistManager.currentPlaylist;
                String filename = intent.getStringExtra(FILENAME);
                savePlaylist(playlist, filename);
            } else if (CANCEL.equals(action)) {
                // See onStartCommand.
            }
        }
    }

    /**
     * IntentService runs this on the main thread and queues the intent for the worker, so CANCEL
     * takes effect at once instead of waiting behind the running job; the queued CANCEL later
     * reaches onHandleIntent, which ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (CANCEL.equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
