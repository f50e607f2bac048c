/*
 * Runs playlist work on an IntentService worker thread: a load intent reads a playlist file and
 * rejects it if it is older than a maximum age, an expand intent appends tracks from string-array
 * resources to the playlist currently held, and a save intent writes that playlist to a file.
 * Results go out as broadcasts carrying the filename or playlist id, and failures go out as one
 * error broadcast that always carries the status name. Every step records its status in private
 * shared preferences, so the static helpers can report progress without a reference to the
 * service. The loaded or expanded playlist is kept in a static field, which the expand and save
 * actions read, so a load must succeed before either of them has anything to work on. Cancellation
 * arrives through onStartCommand, which marks the current store or expander as cancelled.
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

// Manages loading, expanding (adding tracks), and saving (serializing) playlists.
public class Audio111370_PlaylistManager extends IntentService {
    // Action constants. These get sent as the intent's action field.
    public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.action.CANCEL";

    // Broadcast constants. These get sent as the intent's action field.
    public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager.broadcast.ERROR";

    public static final String EXTRA_FILENAME =  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_STATUS =  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILES_RES_ID =  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID =  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS =  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Shared preferences names for this class.
    public static final String SHARED_PREFERENCES_NAME = "com.braneno.bus.telolet.terlengkap.Audio111370.PlaylistManager";
    public static final String PREF_STATUS = "STATUS";

    /**
     * Shared by every instance and by callers of the static accessors; it is replaced only after a
     * successful load or expansion, so a failed, stale or cancelled load leaves the previous
     * playlist in place.
     */
    private static Playlist currentPlaylist = null; // a static reference to the currently loaded playlist
    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread, and both sides read and write them.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * store and expander hold only the most recent task: each load or save creates a new store and
     * each expansion creates a new expander, so cancellation reaches only the latest one.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    private volatile boolean cancelled;

    // Returns the currently loaded playlist (or null if not loaded).
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    // Sets the currently loaded playlist
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    // Reads the state of the PlaylistManager.
    static PlaylistStatus readStatus(ContextWrapper ctx) {
        // Defaults to UNKNOWN when nothing has been saved yet; a saved name that is not a
        // PlaylistStatus constant makes valueOf throw IllegalArgumentException.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences app_preferences = ctx.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(app_preferences != null && app_preferences.contains(PREF_STATUS)) {
            String statusText = app_preferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusText);
        }
        return status;
    }

    // Setter for status. Updates and saves the state of the PlaylistManager
    // to the app's shared preferences.
    private void setStatus(PlaylistStatus s) {
        // Broadcasts report the in-memory value, while readStatus serves the persisted copy;
        // commit blocks until the write finishes, which is acceptable because every caller runs on
        // the worker thread.
        status = s;
        SharedPreferences app_preferences = this.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(app_preferences != null) {
            SharedPreferences.Editor editor = app_preferences.edit();

            if(editor != null) {
                editor.putString(PREF_STATUS, s.name());
                editor.commit();
            }
        }
    }

    /**
     * EXPANDING counts as loading here and as saving in isSaving, so both helpers return true
     * during an expansion.
     */
    static boolean isLoading(ContextWrapper ctx) {
        PlaylistStatus s = readStatus(ctx);
        return (s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper ctx) {
        PlaylistStatus s = readStatus(ctx);
        return (s == PlaylistStatus.EXPANDING);
    }

    static boolean isSaving(ContextWrapper ctx) {
        PlaylistStatus s = readStatus(ctx);
        return (s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING);
    }

    /**
     * The string passed to the superclass names the worker thread; a no-argument constructor lets
     * the system instantiate the service.
     */
    public Audio111370_PlaylistManager() {
        super("Audio111370_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // If we're loading, set the state to cancelled.
        // In the case where we were saving, it's too late, we'll let the save
        // finish.
        if(status != PlaylistStatus.SAVING) {
            if(store != null &&
                    (store.isPending() || store.isRunning())) {
                store.state = TaskState.CANCELLED;
            }
        }
        // A pending or running expansion is always cancelled.
        if(expander != null &&
                (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // one day by default
                final long max_age = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if(filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, max_age);
                    // Cancellation is tested before the result, so a cancelled run reports
                    // CANCELLED_LOADING through the error broadcast even if a playlist came back.
                    if(cancelled ||
                            (store != null && store.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if(playlist == null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    } else if(playlist != null) {
                        // The loaded broadcast carries only the filename; the FRESH status that
                        // loadPlaylist set stays in preferences.
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // we always store a static reference to the loaded playlist
                        // so that clients can reference static method if needed.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A null or empty filename is rejected before any store is created.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on the static playlist left by an earlier load or expansion; if
                // none is held, the final else reports ERROR_EXPANDING with neither filename nor
                // id.
                Playlist playlist = currentPlaylist;

                if(playlist != null) {
                    // if we have a playlist loaded, then expand it.
                    String playlist_id = playlist.getId();
                    // A missing extra yields 0, which is never a valid resource id, so
                    // getStringArray below throws Resources.NotFoundException unless all four ids
                    // are supplied.
                    final int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // We save the playlist after expanding ONLY if the filename is not empty AND
                    // the SAVE_AFTER_EXPANDING flag was set to true.
                    final boolean save_after = "".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist expanded_playlist = null;

                    if(cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlist.getId());
                    } else if(playlist != null) {
                        Resources res = getResources();

                        if(res != null) {
                            // The expander starts from the current playlist's id and name, and the
                            // chain then copies its tracks, repeat mode, play order and
                            // description before it appends the resource tracks and builds a new
                            // playlist.
                            expander = new PlaylistExpander(playlist.getId(),
                                    playlist.getName());
                            if(expander != null) {
                                String[] files = res.getStringArray(files_res_id);
                                String[] titles = res.getStringArray(titles_res_id);
                                String[] descriptions = res.getStringArray(descriptions_res_id);
                                String[] track_types = res.getStringArray(track_types_res_id);
                                // Expand the playlist with the provided list of track resource ids and titles.
                                // For this we call the expander object step by step.
                                // First, set the playlist name to that of the current.
                                expanded_playlist = expander.setTracks(playlist.getTracks()).setRepeatMode(playlist.getRepeatMode())
                                        .setPlayOrder(playlist.getPlayOrder()).setDescription(playlist.getDescription())
                                        .addTracks(files, titles, descriptions, track_types).build();
                            }
                        }
                    }
                    // A cancellation during the build takes precedence over a null result; both
                    // report through the error broadcast using the id captured before expanding.
                    if((expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlist_id);
                    } else if(expanded_playlist == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String) null, playlist_id);
                    } else {
                        // EXPANDED is stored before the broadcast; when save_after is set,
                        // savePlaylist then moves the status on to SAVING and then SAVED or
                        // ERROR_SAVING, and sends its own broadcast.
                        setStatus(PlaylistStatus.EXPANDED);
                        if(expanded_playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // we always store a static reference to the expanded playlist
                            // so that clients can reference static method if needed.
                            currentPlaylist = expanded_playlist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded_playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        if(save_after) {
                            savePlaylist(expanded_playlist, filename);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String) null, (String) null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is currently held, so if no load or expansion has
                // succeeded, nothing is written and ERROR_SAVING is broadcast.
                final Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns the stored playlist only when the store finished without cancel or failure and its
     * timestamp lies within max_age of the start time; otherwise it returns null with the status
     * set to STALE, NOT_FOUND or ERROR_LOADING, or left unchanged when the store reports cancelled
     * or failed.
     */
    private Playlist loadPlaylist(String filename, long max_age) {
        Playlist playlist = null;
        store = new PlaylistStore();
        if(store != null) {
            try {
                // t1 is taken before loading, so time spent reading the file does not count toward
                // the age.
                long t1 = System.currentTimeMillis();
                store.load(this, filename);
                // Only hand out the playlist if loading was neither cancelled nor failed
                // and the playlist is not older than max_age (0 or less means no limit).
                if(!store.isCancelled() && !store.isFailed()) {
                    // Example: with max_age of one day and a timestamp two days before t1, age is
                    // 172800000, which is above 86400000, so the result is STALE; a timestamp
                    // later than t1 gives a negative age and is also STALE.
                    long age = t1 - store.timestamp;
                    if(max_age > 0L && (age < 0L || age > max_age)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // Caught before the general IOException because it is a subclass of it, so a
                // missing file reports NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch(IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Writes the playlist to the file and broadcasts the filename on success; a null playlist, a
     * null or empty filename, or an IOException from the store ends in ERROR_SAVING and the error
     * broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if(playlist == null ||
                filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // save the stringified playlist into the specified playlist file
            store = new PlaylistStore(playlist);
            if(store != null) {
                try {
                    store.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Every error broadcast reports the current in-memory status, so callers set the status first;
     * filename and playlist id are added only when non-null, which lets receivers tell load and
     * save errors from expansion errors.
     */
    private void broadcastError(String filename, String playlist_id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if(filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if(playlist_id != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist_id);
        }
        sendBroadcast(broadcastIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect while onHandleIntent is still busy with an earlier intent instead of waiting
        // behind it.
        if(intent != null &&
                ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if(store != null) {
                store.state = TaskState.CANCELLED;
            }
            if(expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
