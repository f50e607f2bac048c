/*
 * Runs playlist jobs one at a time on a background worker thread: it loads a stored playlist and
 * rejects it when it is too old, expands the current playlist with tracks taken from string-array
 * resources, and saves the current playlist. Each job ends by sending a broadcast, and a loaded or
 * expanded playlist is kept in a static slot that other classes read. Each status change is
 * written both to a field and to private shared preferences, so the static status checks can read
 * the state from any Context without a service instance. Cancel requests are handled in
 * onStartCommand, because the worker thread is busy with the current job and cannot see them yet.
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

public class Audio111352_PlaylistManager extends IntentService {

    public final static String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.action.CANCEL";
    public final static String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.action.EXPAND";
    public final static String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.action.LOAD";
    public final static String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.action.SAVE";
    /**
     * Every broadcast sent here adds CATEGORY_DEFAULT, so a receiver's filter must accept that
     * category as well as the action.
     */
    public final static String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public final static String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public final static String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public final static String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public final static String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.ERROR";
    public final static String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public final static String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public final static String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public final static String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public final static String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    public final static String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public final static String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public final static String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public final static String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * The value stored under this key is the enum's name(), and readStatus turns it back with
     * valueOf. Renaming a PlaylistStatus constant would make an old stored value throw
     * IllegalArgumentException.
     */
    public final static String STATUS_PREFERENCE_KEY = "STATUS";
    public final static String SHARED_PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager";
    /**
     * This is static so the playlist outlives the service instance. Expand reads it as its
     * starting point, save writes it out, and load and expand replace it.
     */
    private static Playlist currentPlaylist;

    /**
     * This is set on the main thread in onStartCommand and read on the worker thread, which is why
     * it is volatile. Nothing here sets it back to false, so it stays true for the life of this
     * instance.
     */
    private volatile boolean cancelled; // Initializes to false
    /**
     * The running expander and store are kept in fields so onStartCommand and onDestroy can cancel
     * them from another thread.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStore storage;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio111352_PlaylistManager() {
        super("Audio111352_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns null unless the store loaded without being cancelled or failing, and the file is
     * fresh. Example: with maxAge 86400000 and a timestamp 25 hours old, fileAge is 90000000,
     * which is more than maxAge, so the status becomes STALE and null is returned. A timestamp in
     * the future gives a negative age and is also stale. A maxAge of 0 or less turns off the age
     * check.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        // The store is put in the field before load so a cancel arriving during the load can reach
        // it.
        storage = new PlaylistStore();

        if (storage != null) {
            try {
                // The time is taken before the load starts, so the time spent loading does not
                // count toward the file's age.
                long now = System.currentTimeMillis();
                storage.load(this, filename);

                // If the store was cancelled or failed, the status is left unchanged, which is
                // LOADING when called from onHandleIntent.
                if (!storage.isCancelled() && !storage.isFailed()) {
                    long fileAge = now - storage.timestamp;

                    if (maxAge > 0 && (fileAge < 0 || fileAge > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Returns UNKNOWN when no status has ever been stored. The value read is the last one written,
     * which may come from an earlier run of the service.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(
                SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        if (prefs != null) {
            if (prefs.contains(STATUS_PREFERENCE_KEY)) {
                String pref = prefs.getString(STATUS_PREFERENCE_KEY,
                        PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(pref);
            }
        }

        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename skips writing and reports ERROR_SAVING. A
     * successful write sends the filename with BROADCAST_PLAYLIST_SAVED.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            storage = new PlaylistStore(playlist);

            if (storage != null) {
                try {
                    storage.save(this, filename);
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
     * The field is set first so broadcastError sends the new status. commit() writes at once, so a
     * readStatus call made right after this sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(STATUS_PREFERENCE_KEY, status.name());
                editor.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS comes from the status field, so callers call setStatus before this. A null
     * filename or playlist id leaves that extra out.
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

    /**
     * These checks read shared preferences instead of the field, so they work from another
     * component with only a Context.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A save in progress is left running while the service is destroyed. Other store tasks,
        // and any pending or running expander, are cancelled.
        if (status != PlaylistStatus.SAVING && storage != null) {
            if (storage.isPending() || storage.isRunning()) {
                storage.state = TaskState.CANCELLED;
            }
        }

        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the filename is checked, so the status shows the
                // request even when it fails at once.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                // A missing or empty filename gives ERROR_LOADING, and the error broadcast has no
                // filename extra.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {

                    Playlist playlist = loadPlaylist(filename, maxAge);

                    // Cancellation is checked after the blocking load. The expander check can also
                    // match an expander left from an earlier expand handled by this instance.
                    if (cancelled == true
                            || (storage != null && storage.isCancelled() == true)
                            || (expander != null && expander.isCancelled() == true)) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist == null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent
                                .setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    } else {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent
                                    .setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist is stored before the broadcast is sent, so receivers
                            // that call getCurrentPlaylist get the new one.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist bootstrapPlaylist = Audio111352_PlaylistManager.getCurrentPlaylist();
                Playlist newPlaylist = null;

                if (bootstrapPlaylist != null) {
                    String playlistId = bootstrapPlaylist.getId();
                    // If a resource-id extra is missing, it defaults to 0. getStringArray rejects
                    // 0 with Resources.NotFoundException, which is not caught here.
                    int filesResId = intent.getIntExtra(
                            EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(
                            EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(
                            EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(
                            EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // A save needs the flag and a filename that is not empty. A null filename gets
                    // past this check, because "".equals(null) is false, and savePlaylist then
                    // reports ERROR_SAVING.
                    boolean save = (!"".equals(fileName) && intent
                            .getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                    // A cancel that came before the build stops the job early, and no expander is
                    // created.
                    if (cancelled == true) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, bootstrapPlaylist.getId());
                    } else if (bootstrapPlaylist != null) {
                        Resources res = getResources();

                        if (res == null) {
                            newPlaylist = null;
                        } else {
                            expander = new PlaylistExpander(
                                    bootstrapPlaylist.getId(),
                                    bootstrapPlaylist.getName());

                            if (expander == null) {
                                newPlaylist = null;
                            } else {
                                String[] files = res
                                        .getStringArray(filesResId);
                                String[] titles = res
                                        .getStringArray(titlesResId);
                                String[] descriptions = res
                                        .getStringArray(descriptionsResId);
                                String[] trackTypes = res
                                        .getStringArray(trackTypesResId);
                                // The new playlist keeps the id, name, description, tracks, repeat
                                // mode and play order of the starting playlist. It then adds
                                // tracks built from the four resource arrays, which are matched by
                                // index.
                                newPlaylist = expander
                                        .setDescription(bootstrapPlaylist.getDescription())
                                        .setTracks(bootstrapPlaylist.getTracks())
                                        .setRepeatMode(bootstrapPlaylist.getRepeatMode())
                                        .setPlayOrder(bootstrapPlaylist.getPlayOrder())
                                        .addTracks(files, titles, descriptions,
                                                trackTypes).build();
                            }
                        }
                    } else {
                        newPlaylist = null;
                    }

                    // A cancel made during the build takes priority over a result, even when a
                    // playlist was returned.
                    if (expander != null && expander.isCancelled() == true) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (newPlaylist == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (newPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent
                                    .setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The slot is replaced before the broadcast, so receivers see the
                            // expanded playlist.
                            currentPlaylist = newPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
                                    newPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // The save runs after the EXPANDED broadcast, so the status moves on to
                        // SAVING and then to SAVED or ERROR_SAVING.
                        if (save) {
                            savePlaylist(newPlaylist, fileName);
                        }
                    }
                } else {
                    // Expanding needs a current playlist from an earlier load, expand or
                    // setCurrentPlaylist. Without one, the error broadcast has no playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // A save writes the static slot, so it needs an earlier load, expand or
                // setCurrentPlaylist. A null playlist becomes ERROR_SAVING.
                Playlist newPlaylist = Audio111352_PlaylistManager.getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(newPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We need to do this here because onHandleIntent (or onDestroy) will
        // not be executed until the current task is finished.

        if (intent != null) {
            final String action = intent.getAction();

            // Setting the flags here reaches a job that is already running, because the worker
            // only checks them between its steps. stopSelf then leads to onDestroy, which cancels
            // again.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (storage != null) {
                    storage.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                stopSelf();
            }
        }

        // A cancel intent is still passed on to the queue, and it reaches the empty cancel branch
        // if the service is still running.
        return super.onStartCommand(intent, flags, startId);
    }
}
