package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>An <code>IntentService</code> subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p>
 * <p>Manages loading, expanding and saving playlists, keeps its status in shared
 * preferences and broadcasts the results.</p>
 */
public class Audio111307_PlaylistManager extends IntentService {

	public Audio111307_PlaylistManager() {
		super("Audio111307_PlaylistManager");
	}

    /**
     * Return the current playlist that has been loaded or expanded.
     * @return PlayList object or null.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Load previously saved playlist.
     * Sets the status, but does not broadcast it.
     * @param filename Name of file containing stored playlist.
     * @param maxAge Maximum age in milliseconds that the file can have before it gets expired.
     * @return The Playlist object populated from file, null if error.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        fileStore = new PlaylistStore();
        if (fileStore != null) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                fileStore.load(this, filename);
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    // Check file date, based on file timestamp.
                    long fileAge = currentTimeMillis - fileStore.timestamp;
                    // If file too old, can't rely on cache.
                    if (maxAge > 0 && (fileAge < 0 || fileAge > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Current time is within required range, so not stale.
                        playlist = fileStore.getPlaylist(this);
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

    /**
     * Get stored playlist status.
     * @return Playlist status.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper c) {
        PlaylistStatus s = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = c.getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(KEY_PLAYLIST_STATUS)) {
                String statusName = prefs.getString(KEY_PLAYLIST_STATUS, PlaylistStatus.UNKNOWN.name());
                s = PlaylistStatus.valueOf(statusName);
            }
        }
        return s;
    }

    /**
     * Sets the current playlist.
     * Sets only the global static variable, stored status is untouched.
     * @param playlist The Playlist object to be stored.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Save playlist and broadcast if saved.
     * @param playlist Playlist to save.
     * @param filename Name of file to hold stored playlist.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null)  || (filename == null) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistStore(playlist);
            if (fileStore != null) {
                try {
                    fileStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction(ACTION_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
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
     * Sets the local status object, and saves its name to the PREFS file.
     * @param status One of the PlaylistStatus values.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = this.getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(KEY_PLAYLIST_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Broadcast an error intent.
     * Extras are optional.
     * @param filename Name of file being loaded or saved.
     * @param playListId Id of playlist being expanded.
     */
    private void broadcastError(String filename, String playListId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playListId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playListId);
        }
        sendBroadcast(intent);
    }

    /**
     * Test if expanding a playlist, based on the stored status.
     * @return True if status is EXPANDING.
     */
    static boolean isExpanding(ContextWrapper c) {
        return getStoredStatus(c) == PlaylistStatus.EXPANDING;
    }

    /**
     * Test if loading or expanding a playlist, based on the stored status.
     * @return True if status is LOADING or EXPANDING. Means local playlist is in flux.
     */
    static boolean isLoadingOrExpanding(ContextWrapper c) {
        PlaylistStatus s =  getStoredStatus(c);
        return (s == PlaylistStatus.LOADING) || (s == PlaylistStatus.EXPANDING);
    }

    /**
     * Test if saving or expanding a playlist, based on the stored status.
     * @return True if status is SAVING or EXPANDING. Means local playlist is in flux.
     */
    static boolean isSavingOrExpanding(ContextWrapper c) {
        PlaylistStatus s =  getStoredStatus(c);
        return (s == PlaylistStatus.SAVING) || (s == PlaylistStatus.EXPANDING);
    }

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile PlaylistStore fileStore;
    private volatile boolean cancelled;
    private volatile PlaylistExpander expander;

    private static Playlist currentPlaylist;

	@Override
	public void onCreate() {
		super.onCreate();
	}

    /**
     * Handles a cancel request at once, before it reaches the worker queue.
     * @param intent Command.
     * @param flags Start flags.
     * @param startId Start ID.
     * @return Value of the superclass implementation.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // May be null if restarting service
        if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
            cancelled = true;
            if (fileStore != null) {
                fileStore.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
	public void onDestroy() {
        // Cancel potential blocking operations.
        if (status != PlaylistStatus.SAVING) {
            if ((fileStore != null) && ((fileStore.isRunning()) || (fileStore.isPending()))) {
                fileStore.state = TaskState.CANCELLED;
            }
        }
        if ((expander != null) && ((expander.isRunning()) || (expander.isPending()))) {
            expander.cancel();
        }
		super.onDestroy();
	}

    /**
     * Carries out directive given in calling intent.
     * @param intent Uses intent action to determine desired operation, and looks for data items (filename, resource ids, etc)
     *               in intent extra's depending on operation.
     * Sets status and broadcasts results.
     */
    @Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, MILLISECS_PER_DAY);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Do not broadcast if interrupted
                    if (!cancelled && ((fileStore == null) || !fileStore.isCancelled()) && ((expander == null) || !expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent i = new Intent();
                                i.setAction(ACTION_PLAYLIST_LOADED);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = playlist;
                                i.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(i);
                            }
                        } else {
                            Intent i = new Intent();
                            i.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            i.putExtra(EXTRA_STATUS, status.name());
                            i.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(i);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
			} else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist basePlayList = currentPlaylist;
                Playlist expandedPlayList = null;
                String offsetPlaylistId = null;
                if (basePlayList != null) {
                    offsetPlaylistId = basePlayList.getId();
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean save = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, basePlayList.getId());
                    } else {
                        if (basePlayList != null) {
                            Resources r = getResources();
                            if (r != null) {
                                expander = new PlaylistExpander(basePlayList.getId(),
                                        basePlayList.getName());
                                if (expander != null) {
                                    String[] files = r.getStringArray(filesResId);
                                    String[] titles = r.getStringArray(titlesResId);
                                    String[] descriptions = r.getStringArray(descResId);
                                    String[] trackTypes = r.getStringArray(trackTypesResId);
                                    expandedPlayList =
                                            expander.setDescription(basePlayList.getDescription())
                                                    .setRepeatMode(basePlayList.getRepeatMode())
                                                    .setPlayOrder(basePlayList.getPlayOrder())
                                                    .withCurrentIndex(basePlayList.getCurrentIndex())
                                                    .addTracks(files, titles, descriptions, trackTypes)
                                                    .build();
                                }
                            }
                        }
                    }
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, offsetPlaylistId);
                    } else {
                        if (expandedPlayList != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (expandedPlayList != null) {
                                Intent i = new Intent();
                                i.setAction(ACTION_PLAYLIST_EXPANDED);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = expandedPlayList;
                                i.putExtra(EXTRA_PLAYLIST_ID, expandedPlayList.getId());
                                sendBroadcast(i);
                            }
                            if (save) {
                                savePlaylist(expandedPlayList, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, offsetPlaylistId);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
			} else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
		}
	}

    // Actions used for data requests
    private static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.action.SAVE";
	private static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.action.EXPAND";
    // Command action to cancel requests and stop the service
    public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.action.CANCEL";

    // Actions used to broadcast results, generally in response to data requests.
    public static final String ACTION_PLAYLIST_LOADED =
        "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED =
            "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_SAVED =
            "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ACTION_PLAYLIST_EXPANDED =
        "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_ERROR =
        "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager.broadcast.ERROR";

    public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
        public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
        public static final String EXTRA_MAX_AGE = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";

        public static final String PREFS = "com.braneno.bus.telolet.terlengkap.Audio111307.PlaylistManager";
        public static final String KEY_PLAYLIST_STATUS = "STATUS";

        public static final long MILLISECS_PER_DAY = 1000L * 60L * 60L * 24L;


}
