package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

//=============================================================================
public class Audio111355_PlaylistManager extends IntentService
{
    private static final String PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";

    // Action strings for playlist manager service intents
    public static final String ACTION_LOAD =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.action.CANCEL";

    // Extras for playlist manager service intents
    public static final String EXTRA_FILENAME =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Extras for broadcasts sent by playlist manager service
    public static final String EXTRA_STATUS =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";

    // Broadcast actions sent by playlist manager service
    public static final String ACTION_PLAYLIST_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ACTION_ERROR =
            "com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.ERROR";

    private static Playlist loadedPlaylist;     // the currently loaded playlist


    // If the filestore is loading or saving.
    private volatile PlaylistStore fileStore;

    // If the expander is expanding a playlist
    private volatile PlaylistExpander expander;

    // Playlist manager state
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // True once a cancel request has been received.
    private volatile boolean cancelled;


    //=========================================================================
    // Constructor
    //=========================================================================

    public Audio111355_PlaylistManager()
    {
        super("Audio111355_PlaylistManager");
    }

    /**
     * Gets the currently loaded playlist, which is kept in a static field.
     *
     * @return The currently loaded playlist.
     */
    static Playlist getLoadedPlaylist()
    {
        return loadedPlaylist;
    }

    /**
     * Centralize loading of playlist file contents.
     *
     * @param filename the name of the file to load
     * @param maxAge the oldest age of the file, in milliseconds, that the caller will accept.
     * Specify 0 or less to accept any age.
     * @return the loaded playlist, or null if it could not be loaded or is too old
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        fileStore = new PlaylistStore();
        if (fileStore != null) {
            try {
                long when = System.currentTimeMillis();
                fileStore.load(this, filename);
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    long age = when - fileStore.timestamp;
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge))
                    {
                        playlist = fileStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // file has not been saved
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                // error when loading file
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Gets the current state of the manager. This value is persisted in SharedPreferences by the
     * service each time it is changed.
     *
     * @param context the context used to get the value of the state
     * @return the current state of the manager
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus state = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            String val = null;
            if (prefs.contains(PREF_STATUS)) {
                val = prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
                state = PlaylistStatus.valueOf(val);
            }
        }
        return state;
    }

    /**
     * Sets a new loaded playlist.
     *
     * @param playlist the playlist to make the current loaded playlist
     */
    static void setLoadedPlaylist(Playlist playlist)
    {
        loadedPlaylist = playlist;
    }

    /**
     * Centralized method for saving a playlist. Handles all error states, broadcasts messages if
     * saving is successful, etc.
     *
     * @param playlist the playlist to save
     * @param filename the name of the file to save the playlist to
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        boolean error = true;
        if (playlist != null && filename != null && !"".equals(filename))
        {
            error = false;

            setStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistStore(playlist);
            if (fileStore != null) {
                try {
                    fileStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    {
                        Intent newIntent = new Intent();
                        newIntent.setAction(ACTION_PLAYLIST_SAVED);
                        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        newIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(newIntent);
                    }
                } catch (IOException e) {
                    error = true;
                    e.printStackTrace();
                }
            }
        }
        if (error)
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, (String)null);
        }
    }

    /**
     * Updates the state field and persists it in SharedPreferences.
     *
     * @param state the new state
     */
    private void setStatus(PlaylistStatus state) {
        status = state;

        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_STATUS, state.name());
                editor.commit();
            }
        }
    }

    /**
     * Broadcasts an error status / message.
     *
     * @param filename the name of the file that was being processed when the error occurred; enter
     * null if no file name is available
     * @param playlistid the id of the playlist that was being processed when the error occurred;
     * enter null if no playlist ID is availble
     */
    private void broadcastError(String filename, String playlistid)
    {
        // broadcast a message to interested subscribers that an error occurred
        Intent newIntent = new Intent();
        newIntent.setAction(ACTION_ERROR);
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
        newIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            newIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistid != null) {
            newIntent.putExtra(EXTRA_PLAYLIST_ID, playlistid);
        }
        sendBroadcast(newIntent);
    }

    /**
     * Checks if the playlist manager is performing playlist expansion.
     *
     * @param context the context used to retrieve the state. Use the calling activity.
     * @return TRUE if the manager is expanding and FALSE if not
     */
    static boolean isExpanding(ContextWrapper context)
    {
        PlaylistStatus state = readStatus(context);
        return (state == PlaylistStatus.EXPANDING);
    }

    /**
     * Checks if the playlist manager is either loading or expanding
     *
     * @param context the context used to retrieve the state. Use the calling activity.
     * @return TRUE if the manager is loading or expanding and FALSE if not
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus state = readStatus(context);
        return (state == PlaylistStatus.LOADING || state == PlaylistStatus.EXPANDING);
    }

    /**
     * Checks if the playlist manager is either saving or expanding
     *
     * @param context the context used to retrieve the state. Use the calling activity.
     * @return TRUE if the manager is saving or expanding and FALSE if not
     */
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus state = readStatus(context);
        return (state == PlaylistStatus.SAVING || state == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // cancel work
        if (status != PlaylistStatus.SAVING && fileStore != null && (fileStore.isRunning() || fileStore.isPending())) {
            fileStore.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                Playlist playlist = null;

                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxage = intent.getLongExtra(
                        EXTRA_MAX_AGE, 86400000L);     // default: 1 day

                if (filename == null || "".equals(filename)) {
                    // if no file, nothing to load
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, (String)null);
                }
                else {
                    // load the playlist file's contents
                    playlist = loadPlaylist(filename, maxage);

                    if (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, (String)null);
                    }
                    else {
                        // send successful load or not loaded message
                        if (playlist != null) {
                            if (playlist != null) {
                                // broadcast a message to interested subscribers that loading of playlist was performed
                                Intent newIntent = new Intent();
                                newIntent.setAction(ACTION_PLAYLIST_LOADED);
                                newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                loadedPlaylist = playlist;
                                newIntent.putExtra(EXTRA_FILENAME, filename);
                                // notify receivers
                                sendBroadcast(newIntent);
                            }
                        } else {
                            // broadcast message to interested subscribers that playlist was not found (or loaded)
                            Intent newIntent = new Intent();
                            newIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            newIntent.putExtra(EXTRA_STATUS, status.name());
                            newIntent.putExtra(EXTRA_FILENAME, filename);
                            // notify receivers
                            sendBroadcast(newIntent);
                        }
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                Playlist playlist = null;

                setStatus(PlaylistStatus.EXPANDING);

                Playlist loaded = loadedPlaylist;
                if (loaded == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String) null, (String)null);
                }
                else {
                    String playlistid = loaded.getId();
                    int filesresid = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesresid = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descsresid = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackrsresid = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean savefile = (!"".equals(filename));
                    boolean andsave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, loaded.getId());
                    } else if (loaded != null) {
                        // expand the currently loaded playlist with the tracks from the resources
                        Resources res = getResources();
                        if (res != null) {
                            expander = new PlaylistExpander(loaded.getId(), loaded.getName());
                            if (expander != null) {
                                String[] files = res.getStringArray(filesresid);
                                String[] titles = res.getStringArray(titlesresid);
                                String[] descs = res.getStringArray(descsresid);
                                String[] tracks = res.getStringArray(trackrsresid);
                                playlist =
                                        expander.
                                                setRepeatMode(loaded.getRepeatMode()).
                                                setDescription(loaded.getDescription()).
                                                setPlayOrder(loaded.getPlayOrder()).
                                                setTracks(loaded.getTracks()).
                                                addTracks(files, titles, descs, tracks).build();
                            }
                        }
                    }

                    // evaluate status (if process was cancelled then don't bother trying to save)
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistid);
                    }
                    else {
                        // if playlist was expanded, load it to memory and save it if requested;
                        // otherwise, error occurred
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (playlist != null) {
                                // broadcast a message to interested subscribers that the playlist was expanded
                                Intent newIntent = new Intent();
                                newIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                                newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                loadedPlaylist = playlist;
                                newIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                                // notify receivers
                                sendBroadcast(newIntent);
                            }

                            if (savefile && andsave) {
                                // save to disk, if requested (and if possible)
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError((String) null, playlistid);
                        }
                    }
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // serialize playlist to disk
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (fileStore != null) {
                    fileStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
