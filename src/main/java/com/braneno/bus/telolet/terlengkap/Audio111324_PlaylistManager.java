package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Service that loads and saves playlists in the background, and expands a playlist
 * into full track details using string array resources.
 * When the service finishes one of these operations, it sends a broadcast describing the result.
 * Clients should register a broadcast receiver to receive these notifications.
 * A playlist can be loaded, saved, expanded or any combination of these three actions.
 * The expansion and save operations use the playlist cached in memory by a previous load or expand operation.
 */
public class Audio111324_PlaylistManager extends IntentService {
    // Actions
    public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.action.SAVE";
    public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.action.CANCEL";

    // Extras
    public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Intent broadcasts
    public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.ERROR";

    /** SharedPreferences storing internal variable data. */
    private static final String PLAYLIST_MANAGER = "com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager";
    /** Service operation status. */
    private static final String STATUS = "STATUS";

    /** Cached instance of current playlist in memory (populated after a load or expand operation). */
    private static Playlist currentPlaylist = null;

    /** Reference to playlist file on disk being loaded or saved. */
    private volatile PlaylistStore playlistFile;
    /** Reference to playlist expander used if/when expanding tracks. */
    private volatile PlaylistExpander expander;

    /** Current playlist service status. */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /** Set to true if the service is cancelled. */
    private volatile boolean cancelled;

    /**
     * Constructor.
     */
    public Audio111324_PlaylistManager() {
        super("Audio111324_PlaylistManager");
    }

    /**
     * Return the playlist in the service cache.
     * @return the current playlist in the service's memory cache, or null if the playlist manager has not had a successful load or expand operation.
     */
    static Playlist getCurrentPlaylist() {
        return(currentPlaylist);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Shutdown the service.  Cancel any tasks still running.
     */
    @Override
    public void onDestroy() {
        // If the service is shutdown unexpectedly, cancel any load/save tasks.
        if (status != PlaylistStatus.SAVING) {   // Don't cancel a save operation in progress
            if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }

        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Handle the selected action.
     * @param intent the intent (must be non-null and contain a valid action).
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Load a playlist into memory from disk
                writeStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MS, DateUtils.DAY_IN_MILLIS);
                if (filename == null || "".equals(filename)) {
                    writeStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
                        writeStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist == null) {
                        Intent outIntent = new Intent();
                        outIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        outIntent.putExtra(EXTRA_STATUS, status.name());
                        outIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(outIntent);
                    } else if (playlist != null) {
                        Intent outIntent = new Intent();
                        outIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        outIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(outIntent);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                writeStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    writeStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    String playlistId = playlist.getId();
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist expandedPlaylist = null;
                    if (cancelled) {
                        writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    } else if (playlist != null) {
                        Resources r = getResources();
                        if (r != null) {
                            expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (expander != null) {
                                String[] files = r.getStringArray(filesResId);
                                String[] titles = r.getStringArray(titlesResId);
                                String[] descriptions = r.getStringArray(descsResId);
                                String[] types = r.getStringArray(typesResId);
                                expandedPlaylist = expander.setTracks(playlist.getTracks()).setRepeatMode(playlist.getRepeatMode()).setPlayOrder(playlist.getPlayOrder()).withCurrentIndex(playlist.getCurrentIndex()).addTracks(files, titles, descriptions, types).build();
                            }
                        }
                    } else {
                        expandedPlaylist = null;
                    }

                    if (expander != null && expander.isCancelled()) {
                        writeStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist == null) {   // Expansion failed
                        writeStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        writeStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent outIntent = new Intent();
                            outIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist;
                            outIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(outIntent);
                        }

                        // Save the playlist to disk after expansion if requested
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                writeStatus(PlaylistStatus.SAVING);
                Playlist playlist = currentPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    /**
     * Check if the service was started with an intent containing an action of ACTION_CANCEL.
     * @param intent the intent provided by the client.
     * @param flags the flags supplied by the client.
     * @param startId the start ID for this service (used in {@code stopSelfResult}).
     * @return the result of calling {@code super.onStartCommand()}.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Cancel any load, save or expansion operation in progress and stop the service
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Load a playlist from a file.
     * The call is blocking, so call this method asynchronously (eg, using IntentService).
     * @param filename a non-null, non-empty filename to read the playlist from.
     * @param maxAgeMillis the maximum age the playlist file can be before it is treated as stale (in milliseconds).
     * @return the playlist object loaded from the file if it could be loaded, otherwise null.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    long fileAge = now - playlistFile.timestamp;
                    if (maxAgeMillis > 0 && (fileAge < 0 || fileAge > maxAgeMillis)) {
                        writeStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistFile.getPlaylist(this);
                        writeStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                writeStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                writeStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return(playlist);
    }

    /**
     * Return the current service status stored in shared preferences.
     * @param c a suitable application or activity context.
     * @return the current service status stored in shared preferences.
     */
    static PlaylistStatus readStatus(final ContextWrapper c) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences p = c.getSharedPreferences(PLAYLIST_MANAGER, 0);
        if (p != null && p.contains(STATUS)) {
            status = PlaylistStatus.valueOf(p.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return(status);
    }

    /**
     * Set the current playlist in the service cache.
     * @param p the playlist to store in the memory cache.
     */
    static void setCurrentPlaylist(final Playlist p) {
        currentPlaylist = p;
    }

    /**
     * Save a playlist to file.
     * The call is blocking, so call this method asynchronously (eg, using IntentService).
     * @param playlist the playlist to be saved (may be null).
     * @param filename the name of the file to save the playlist in.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            writeStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            writeStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistStore(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    writeStatus(PlaylistStatus.SAVED);
                    Intent outIntent = new Intent();
                    outIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    outIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    outIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(outIntent);
                } catch (IOException e) {
                    writeStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Write the current service status to shared preferences.
     * @param s the current service status.
     */
    private void writeStatus(PlaylistStatus s) {
        status = s;
        SharedPreferences p = getSharedPreferences(PLAYLIST_MANAGER, 0);
        if (p != null) {
            SharedPreferences.Editor e = p.edit();
            if (e != null) {
                e.putString(STATUS, s.name());
                e.commit();
            }
        }
    }

    /**
     * Broadcast a {@code BROADCAST_ERROR} retaining the current service status value.
     * @param filename optional filename used in a failed load operation.
     * @param playlistId optional playlist ID used in a failed expansion operation.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent outIntent = new Intent();
        outIntent.setAction(BROADCAST_ERROR);
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
        outIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            outIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            outIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(outIntent);
    }

    /**
     * Check the status of the service to see if it is expanding.
     * @param c a suitable application or activity context.
     * @return true if the service is expanding.
     */
    static boolean isExpanding(final ContextWrapper c) {
        return(readStatus(c) == PlaylistStatus.EXPANDING);
    }

    /**
     * Check the status of the service to see if it is loading or expanding.
     * @param c a suitable application or activity context.
     * @return true if the service is loading or expanding.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper c) {
        PlaylistStatus s = readStatus(c);
        return(s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING);
    }

    /**
     * Check the status of the service to see if it is saving or expanding.
     * @param c a suitable application or activity context.
     * @return true if the service is saving or expanding.
     */
    static boolean isSavingOrExpanding(final ContextWrapper c) {
        PlaylistStatus s = readStatus(c);
        return(s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING);
    }
}
