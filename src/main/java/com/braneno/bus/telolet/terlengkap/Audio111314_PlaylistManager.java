/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome with a broadcast. A load reads a stored playlist through PlaylistStore
 * and accepts it only when its timestamp is within a maximum age. An expand builds a new playlist
 * from the current one plus tracks from string-array resources, and can then save it. Each
 * accepted or built playlist becomes the static currentPlaylist, which later expand and save
 * requests read. Every step records a PlaylistStatus in SharedPreferences so other components can
 * poll it, and a cancel request handled in onStartCommand stops work in progress from the main
 * thread.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111314_PlaylistManager
                extends IntentService {

    // intent actions & broadcast actions
    public static final String ACTION_LOAD =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.action.LOAD"; //$NON-NLS-1$
    public static final String ACTION_EXPAND =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.action.EXPAND"; //$NON-NLS-1$
    public static final String ACTION_SAVE =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.action.SAVE"; //$NON-NLS-1$
    public static final String ACTION_CANCEL =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.action.CANCEL"; //$NON-NLS-1$
    /**
     * Broadcasts are sent with CATEGORY_DEFAULT, and ERROR always carries EXTRA_STATUS; which
     * other extras each one carries is set in the handlers below.
     */
    public static final String BROADCAST_PLAYLIST_LOADED =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_LOADED"; //$NON-NLS-1$
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"; //$NON-NLS-1$
    public static final String BROADCAST_PLAYLIST_EXPANDED =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_EXPANDED"; //$NON-NLS-1$
    public static final String BROADCAST_PLAYLIST_SAVED =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_SAVED"; //$NON-NLS-1$
    public static final String BROADCAST_ERROR =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.ERROR"; //$NON-NLS-1$

    // intent extras
    public static final String EXTRA_FILES_RES_ID =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID"; //$NON-NLS-1$
    public static final String EXTRA_TITLES_RES_ID =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID"; //$NON-NLS-1$
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID"; //$NON-NLS-1$
    public static final String EXTRA_TRACK_TYPES_RES_ID =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID"; //$NON-NLS-1$
    public static final String EXTRA_FILENAME =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"; //$NON-NLS-1$
    /**
     * Ignored when the filename is an empty string; with a null filename the save still runs and
     * ends in ERROR_SAVING.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING"; //$NON-NLS-1$
    /**
     * Zero or a negative value turns off the freshness check; when this extra is absent, a load
     * uses one day (86400000 ms).
     */
    public static final String EXTRA_MAX_AGE_MILLISECS =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS"; //$NON-NLS-1$
    public static final String EXTRA_STATUS =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS"; //$NON-NLS-1$
    public static final String EXTRA_PLAYLIST_ID =
                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID"; //$NON-NLS-1$

    /**
     * SharedPreferences file and key that hold the last status name, so the status outlives this
     * service instance and can be read without binding to it.
     */
    private static final String PREFS_NAME =
                    "com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager"; //$NON-NLS-1$
    private static final String KEY_STATUS = "STATUS"; //$NON-NLS-1$
    /**
     * Set on the main thread by onStartCommand and read on the worker thread, hence volatile; once
     * true, it stays true for this instance.
     */
    private volatile boolean cancelled;

    // playlist store
    private volatile PlaylistStore playlistFile;

    // playlist expander
    private volatile PlaylistExpander expander;

    // status
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // current playlist
    private static Playlist currentPlaylist;


    /**
     * The name given to the superclass names the IntentService worker thread.
     */
    public Audio111314_PlaylistManager() {
        super("Audio111314_PlaylistManager"); //$NON-NLS-1$
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the stored playlist only when it loads without cancellation or failure and is fresh.
     * Otherwise it returns null with the status set to STALE, NOT_FOUND or ERROR_LOADING, or left
     * unchanged when the store reports cancelled or failed without throwing.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        // load playlist
        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            // FileNotFoundException extends IOException, so its handler must come first for
            // NOT_FOUND to be told apart from other I/O errors.
            try
            {
                // The time is taken before the load, so the age is measured from when the request
                // began, not from when reading finished.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled()
                    && !playlistFile.isFailed())
                {
                    long age = now - playlistFile.timestamp;

                    // A timestamp in the future gives a negative age and counts as stale. Example:
                    // with maxAge 86400000 and a timestamp 90000000 ms before now, age exceeds
                    // maxAge, so the status is STALE and null is returned; with maxAge 0, any age
                    // is accepted.
                    if ((maxAge > 0)
                        && ((age < 0) || (age > maxAge)))
                    {
                        // playlist is not fresh
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // playlist is fresh
                        playlist = playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // file not found
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                // other I/O error
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads the persisted status, so the answer reflects the last status written by any instance
     * of this service, running or not; it returns UNKNOWN when nothing has been written.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        // read status from SharedPreferences
        SharedPreferences prefs;
        prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if ((prefs != null)
            && prefs.contains(KEY_STATUS))
        {
            String statusName = prefs.getString(KEY_STATUS,
                            PlaylistStatus.UNKNOWN.name());
            // The stored string must be a PlaylistStatus constant name, because valueOf throws
            // IllegalArgumentException for any other value.
            status = PlaylistStatus.valueOf(statusName);
        }

        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, or a null or empty filename, gives ERROR_SAVING before storage is touched.
     * Otherwise the new PlaylistStore replaces the field, so onDestroy and cancel see the store
     * being saved.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null)
            || (filename == null)
            || ("".equals(filename)))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // set status to saving
        setStatus(PlaylistStatus.SAVING);

        // save playlist
        playlistFile = new PlaylistStore(playlist);
        if (playlistFile == null) {
            return;
        }

        try {
            playlistFile.save(this, filename);

            // playlist saved ok
            setStatus(PlaylistStatus.SAVED);

            // broadcast PLAYLIST_SAVED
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

    /**
     * Updates the in-memory field and persists the name with commit, which writes synchronously,
     * so a readStatus call made right after this sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        // save status to SharedPreferences
        SharedPreferences prefs;
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            if (editor != null) {
                editor.putString(KEY_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status field as EXTRA_STATUS, so callers set the failing status first; the
     * filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING) ||
                        (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING) ||
                        (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on the main thread when the service stops. A store is marked cancelled only while it is
     * pending or running and the status is not SAVING, so a save under way can finish, while an
     * active expander is always cancelled.
     */
    @Override
    public void onDestroy() {
        if (playlistFile != null) {
            if (status != PlaylistStatus.SAVING) {
                // cancel if playlist loading is in progress
                if (playlistFile.isPending()
                    || playlistFile.isRunning())
                {
                    playlistFile.state = TaskState.CANCELLED;
                }
            }
        }

        if (expander != null) {
            // cancel if playlist expansion is in progress
            if (expander.isPending()
                || expander.isRunning())
            {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * Runs on the worker thread one intent at a time, so queued requests run in order of arrival
     * and each sees the currentPlaylist left by the one before.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // playlist action
        String action = intent.getAction();

        if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);

            // get intent extras (default maximum age: one day)
            String filename =
                            intent.getStringExtra(EXTRA_FILENAME);
            long maxAge =
                            intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                            86400000L);

            // check filename
            if ((filename == null)
                || ("".equals(filename)))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }

            Playlist playlist = null;
            playlist = loadPlaylist(filename, maxAge);

            // playlist loaded (or not)
            // set broadcast Intent
            Intent broadcastIntent = null;

            // Cancellation is checked after the load from three sources: the cancel flag, the
            // store, and any expander left from an earlier expand in this instance. Any one of
            // them turns the result into CANCELLED_LOADING, even when a playlist was read.
            if (!cancelled
                && ((playlistFile == null)
                || !playlistFile.isCancelled())
                && ((expander == null)
                || !expander.isCancelled()))
            {
                if (playlist != null) {
                    if (playlist != null) {
                        // playlist loaded ok
                        broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Only a fresh playlist becomes the shared current playlist; a stale or
                        // missing one leaves the previous playlist in place.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    }
                } else {
                    broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // EXTRA_STATUS tells receivers why nothing loaded, for example STALE or
                    // NOT_FOUND as set by loadPlaylist.
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                }
            } else {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }

            // broadcast intent
            if (broadcastIntent != null) {
                sendBroadcast(broadcastIntent);
            }

        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);

            // Expansion starts from the playlist left by a load or an earlier expand; when there
            // is none, the request fails with ERROR_EXPANDING.
            Playlist source = currentPlaylist;
            if (source == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }

            String playlistId = source.getId();

            // get intent extras
            int fileRes =
                            intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            int titleRes =
                            intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            int descRes =
                            intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            int typeRes =
                            intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            String filename =
                            intent.getStringExtra(EXTRA_FILENAME);
            // An empty filename turns saving off, while a missing one leaves the choice to the
            // extra. For example, filename "" with the extra true gives false.
            boolean saveAfterExpanding =
                            !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                                            false);

            Playlist playlist = null;
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, source.getId());
            } else if (source != null) {
                // expand playlist
                Resources r = getResources();
                if (r != null) {
                    // The expander is stored in the field before building, so a cancel or
                    // onDestroy that arrives meanwhile can reach it.
                    expander = new PlaylistExpander(source.getId(),
                                    source.getName());
                    if (expander != null) {
                        // Each resource id defaults to 0, and getStringArray throws
                        // Resources.NotFoundException for an id that does not exist, so the caller
                        // must supply all four.
                        String[] files = r.getStringArray(fileRes);
                        String[] titles = r.getStringArray(titleRes);
                        String[] desc = r.getStringArray(descRes);
                        String[] trackTypes = r.getStringArray(typeRes);
                        // The new playlist takes the source's current index, repeat mode,
                        // description and play order, then adds tracks from the four resource
                        // arrays.
                        playlist = expander.withCurrentIndex(source.getCurrentIndex()).
                                        setRepeatMode(source.getRepeatMode()).
                                        setDescription(source.getDescription()).
                                        setPlayOrder(source.getPlayOrder()).
                                        addTracks(files, titles, desc, trackTypes).
                                        build();
                    }
                }
            }

            // playlist expanded (or not)
            // set broadcast Intent
            Intent broadcastIntent = null;

            // An expander cancellation wins over a built playlist: the result is dropped and
            // currentPlaylist stays unchanged.
            if ((expander != null) && expander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            } else if (playlist != null) {
                // playlist expanded ok
                setStatus(PlaylistStatus.EXPANDED);
                if (playlist != null) {
                    broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The expanded playlist replaces the source as the current playlist, and the
                    // broadcast carries the id of the new playlist.
                    currentPlaylist = playlist;
                    broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
                                    playlist.getId());
                }
            } else {
                // could not be expanded
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }

            // broadcast intent
            if (broadcastIntent != null) {
                sendBroadcast(broadcastIntent);
            }

            // save playlist after expanding if indicated
            if (saveAfterExpanding) {
                // Saving happens after the EXPANDED broadcast, so receivers see the expansion
                // before any SAVED or error broadcast for its file.
                savePlaylist(playlist, filename);
            }

        } else if (ACTION_SAVE.equals(action)) {
            // save playlist
            setStatus(PlaylistStatus.SAVING);

            // Saves whichever playlist is current when this request reaches the worker, which may
            // come from a LOAD or EXPAND queued before it.
            Playlist playlist = currentPlaylist;
            String filename =
                            intent.getStringExtra(EXTRA_FILENAME);

            savePlaylist(playlist, filename);

        } else if (ACTION_CANCEL.equals(action)) {
            // do nothing, cancellation was already done
        }
    }

    /**
     * Runs on the main thread as each start request arrives, before earlier intents finish on the
     * worker, which is how CANCEL can interrupt work in progress.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;

        if (intent != null) {
            action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (playlistFile != null) {
                    // set cancellation flag on the playlist store
                    playlistFile.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    // cancel the playlist expander
                    expander.cancel();
                }

                // stop service
                stopSelf();
            }
        }

        // The cancel intent still goes to the superclass, which queues it for onHandleIntent,
        // where it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
