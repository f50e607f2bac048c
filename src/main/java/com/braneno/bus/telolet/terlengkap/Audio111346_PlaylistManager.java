/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * keeping the resulting playlist in a static field that other classes read through
 * getCurrentPlaylist. Before and after each step the status is written both to a volatile field
 * and to private SharedPreferences, so the static helpers such as isExpanding can read progress
 * from any context without binding. Loading goes through PlaylistStore and checks the stored
 * timestamp against a max age, expanding feeds the current playlist plus four string-array
 * resources through PlaylistExpander and may save the result, and saving writes the current
 * playlist. Results go out as broadcasts carrying the filename, playlist id or status name, while
 * cancel requests are caught in onStartCommand on the main thread so they can reach a task already
 * running.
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
 * An {@link IntentService} that loads, expands and saves playlists on a
 * separate handler thread and reports the results by broadcast.
 */
public class Audio111346_PlaylistManager extends IntentService {

    /**
     * Key under which setStatus stores status.name() and getStatus reads it back.
     */
    public static final String PREF_STATUS = "STATUS";

    /**
     * Process-wide playlist shared by every request: written after a successful load or expand or
     * through setCurrentPlaylist, and read by expand and save.
     */
    private static Playlist currentPlaylist;

    // Actions supported by the intent service
    private static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.action.SAVE";
    /**
     * Matched in onStartCommand, where the work of cancelling happens; onHandleIntent does nothing
     * for it.
     */
    private static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.action.CANCEL";

    // Extras
    public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    /**
     * Maximum age in milliseconds; zero or a negative value turns the age check off, and an absent
     * extra defaults to one day (86400000).
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * These four extras name string-array resources that are appended to the playlist; each
     * defaults to 0 when absent.
     */
    public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Honoured only when EXTRA_FILENAME is not the empty string.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";

    // Broadcasts
    public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.ERROR";

    private static final String SHARED_PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager";

    /**
     * Volatile because onStartCommand and onDestroy read and change these on the main thread while
     * onHandleIntent uses them on the worker thread.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a cancel request, and nothing here clears it, so it stays true for the rest of
     * this instance's life.
     */
    private volatile boolean cancelled;

    public Audio111346_PlaylistManager() {
        // Names the worker thread that IntentService creates for onHandleIntent.
        super("Audio111346_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns a playlist only if the store loaded without being cancelled or failing and its
     * timestamp is fresh enough; status then ends as FRESH, STALE, NOT_FOUND or ERROR_LOADING. If
     * the store reports cancelled or failed without throwing, status is left as the caller set it
     * and null is returned.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                // Taken before loading, so the time spent reading the file does not count toward
                // the age.
                long now_ms = System.currentTimeMillis();

                playlistStore.load(this, filename);
                if (!(playlistStore.isCancelled() || playlistStore.isFailed())) {
                    long age = now_ms - playlistStore.timestamp;
                    // Example: with maxAge 86400000 and a timestamp 90000000 ms before now, age
                    // exceeds maxAge, so the result is STALE and null. A timestamp in the future
                    // gives a negative age, which is also stale unless maxAge is zero or less.
                    if ((maxAge <= 0) || ((age >= 0) && (age <= maxAge))) {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // Kept apart from other I/O errors so the NOT_LOADED broadcast can report
                // NOT_FOUND.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the persisted status name and returns UNKNOWN when none has been stored; Enum.valueOf
     * throws if the stored name matches no constant.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        final SharedPreferences preferences = contextWrapper.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

        if (preferences != null) {
            if (preferences.contains(PREF_STATUS)) {
                String statusName = preferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(statusName);
            }
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename skips straight to ERROR_SAVING and an error
     * broadcast. On success the early return keeps the error tail from running, so that tail is
     * reached only by bad input or an IOException.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_PLAYLIST_SAVED);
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
     * commit writes synchronously, so the stored status already matches by the time any broadcast
     * that follows is sent.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        final SharedPreferences preferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

        if (preferences != null) {
            final SharedPreferences.Editor pref_editor = preferences.edit();
            if (pref_editor != null) {
                pref_editor.putString(PREF_STATUS, status.name());
                pref_editor.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS carries the current status, so callers set the specific error status first.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * Reads the persisted status, so it works from any context without a running instance.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish; any other pending or running store task is marked
        // cancelled by setting its state directly.
        if ((status != PlaylistStatus.SAVING) && (playlistStore != null) && (playlistStore.isPending() || playlistStore.isRunning())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if ((playlistExpander != null) &&
                (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Called on the worker thread, one intent at a time in arrival order.
        if (intent != null) {
            String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000l);

                if ((filename != null) && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // A cancel flag on the service, store or expander overrides the load result
                    // and reports CANCELLED_LOADING instead.
                    if (!cancelled && (playlistStore == null || !playlistStore.isCancelled())) {
                        if ((playlistExpander ==  null) || !playlistExpander.isCancelled()) {
                            if (playlist != null) {
                                if (playlist != null) {
                                    Intent outIntent = new Intent();
                                    outIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                    outIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                    // Stored before broadcasting so receivers that call
                                    // getCurrentPlaylist see the new playlist.
                                    currentPlaylist = playlist;

                                    outIntent.putExtra(EXTRA_FILENAME, filename);
                                    sendBroadcast(outIntent);
                                }
                            } else {
                                Intent outIntent = new Intent();
                                outIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                                outIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // Carries whatever loadPlaylist left: STALE, NOT_FOUND,
                                // ERROR_LOADING, or LOADING when the store was cancelled or failed
                                // without an exception.
                                outIntent.putExtra(EXTRA_STATUS, status.name());
                                outIntent.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(outIntent);
                            }
                        } else {
                            setStatus(PlaylistStatus.CANCELLED_LOADING);
                            broadcastError(filename, null);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    // A missing or empty filename is reported as a load error without touching the
                    // store.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion starts from the current playlist, so a load must have succeeded first;
                // otherwise ERROR_EXPANDING is sent with no playlist id.
                Playlist playlist = Audio111346_PlaylistManager.getCurrentPlaylist();
                String playlist_id = null;
                Playlist expanded = null;

                if (playlist != null) {
                    playlist_id = playlist.getId();

                    int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // With no filename extra, !"".equals(null) is true, so the flag can still be
                    // set; savePlaylist then rejects the null name and reports ERROR_SAVING.
                    boolean save_after_expanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(files_res_id);
                                String[] titles = resources.getStringArray(titles_res_id);
                                String[] descriptions = resources.getStringArray(descriptions_res_id);
                                String[] track_types = resources.getStringArray(track_types_res_id);

                                // The builder starts from the existing tracks, repeat mode, play
                                // order and current index, then appends tracks from the four
                                // resource arrays.
                                expanded = playlistExpander.setTracks(playlist.getTracks()).setRepeatMode(playlist.getRepeatMode()).setPlayOrder(playlist.getPlayOrder()).withCurrentIndex(playlist.getCurrentIndex())
                                        .addTracks(files, titles, descriptions, track_types).build();
                            }
                        }
                    }
                    // A cancel that lands during the build wins over any result it produced.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist_id);
                    } else if (expanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expanded != null) {
                            Intent outIntent = new Intent();
                            outIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            outIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replaced before broadcasting so receivers read the expanded
                            // playlist.
                            currentPlaylist = expanded;

                            outIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
                            sendBroadcast(outIntent);
                        }
                        // Saving runs after the EXPANDED broadcast, so listeners get EXPANDED
                        // first and then SAVED or ERROR.
                        if (save_after_expanding) {
                            savePlaylist(expanded, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlist_id);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is current at this moment, which may be a loaded or an
                // expanded one.
                setStatus(PlaylistStatus.SAVING);

                Playlist playlist = Audio111346_PlaylistManager.getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancel requests are handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel flags the running store and
     * expander at once instead of waiting behind queued work. stopSelf ends the service, which
     * leads to onDestroy.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If a cancel request
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
