/*
 * Runs playlist work on the IntentService worker thread. LOAD reads a stored playlist through
 * PlaylistStore and checks its age. EXPAND builds a larger playlist from the loaded one plus
 * string-array resources through PlaylistExpander, and SAVE writes the loaded playlist back.
 * Results pass between steps through the static loadedPlaylist, so EXPAND and SAVE act on whatever
 * the last LOAD or EXPAND left there. Each status change is also written to shared preferences so
 * other components can poll it through the static helpers, and outcomes go out as broadcast
 * intents, while CANCEL is acted on in onStartCommand on the main thread.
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
 * PlaylistManager loads, expands and saves playlists in the background.
 * It is an IntentService with these actions: LOAD, EXPAND, SAVE and CANCEL.
 * The outcome of each action is reported with a broadcast intent.
 */
public class Audio111378_PlaylistManager extends IntentService {
    /** The playlist manager's current status */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Expander and store of the current job; volatile because onStartCommand and onDestroy read
     * them on the main thread while onHandleIntent replaces them on the worker thread.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStore fileStore;

    /**
     * Set by a CANCEL request; LOAD checks it after its work and EXPAND before it, so either
     * reports a cancellation instead of a result.
     */
    private volatile boolean cancelled;

    public Audio111378_PlaylistManager() {
        super("Audio111378_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancel any playlist expansions or storage operations to allow this service to exit
        // A playlist saving operation is not cancelled
        if (status != PlaylistStatus.SAVING) {
            // The store's state field is set directly; a load still in progress then sees
            // isCancelled after it returns, and loadPlaylist gives back no playlist.
            if (fileStore != null &&
                    (fileStore.isPending() || fileStore.isRunning())) {
                fileStore.state = TaskState.CANCELLED;
            }
        }
        // Unlike the store, an unfinished expansion is cancelled whatever the status is.
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CANCEL is handled here because onStartCommand runs on the main thread as soon as the
        // intent arrives, whereas onHandleIntent would only see it after the queued LOAD, EXPAND
        // or SAVE jobs ahead of it had finished.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (fileStore != null) {
                    fileStore.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // The intent is still passed to super below, so it is queued and later reaches
                // onHandleIntent, which does nothing with it.
                this.stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // A missing extra gives 86400000 ms, that is 24 × 60 × 60 × 1000, one day; zero or
                // a negative value turns the age check off in loadPlaylist.
                long maxAgeMilliSecs = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // A null or empty name reports ERROR_LOADING at once; setStatus comes first
                // because broadcastError sends the current status.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
                // A cancel from any source, the flag or either task, wins over the result, so
                // listeners get CANCELLED_LOADING rather than a playlist that arrived after the
                // request.
                if (!(cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled()))) {
                    if (playlist != null) {
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist itself is not put in the intent; receivers fetch it
                            // through the static accessor, so this field must be set before the
                            // broadcast goes out.
                            loadedPlaylist = playlist;
                            i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(i);
                        }
                    } else {
                        Intent i = new Intent();
                        i.setAction("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // Carries the status loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING,
                        // or still LOADING when the store reports failure without throwing.
                        i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                        i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(i);
                    }
                } else {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works on whatever the static field holds, so it needs an earlier LOAD, a
                // prior EXPAND or setLoadedPlaylist; with null it goes straight to
                // ERROR_EXPANDING.
                Playlist barePlaylist = loadedPlaylist;
                Playlist expandedPlaylist = null;
                String playlistId = null;
                if (barePlaylist != null) {
                    playlistId = barePlaylist.getId();
                    int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // A null filename passes the empty-string test, but savePlaylist then rejects
                    // it and reports ERROR_SAVING.
                    boolean shouldSaveAfterExpanding = (!"".equals(filename)) &&
                            intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, barePlaylist.getId());
                    } else if (barePlaylist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            expander = new PlaylistExpander(barePlaylist.getId(), barePlaylist.getName());
                            if (expander != null) {
                                String[] itemFiles = res.getStringArray(filesResId);
                                String[] itemTitles = res.getStringArray(titlesResId);
                                String[] itemDescriptions = res.getStringArray(descriptionsResId);
                                String[] itemTrackTypes = res.getStringArray(trackTypesResId);
                                // The expander starts from the bare playlist's id, name,
                                // description, repeat mode, play order and existing tracks, then
                                // adds tracks built from the four resource arrays.
                                expandedPlaylist = expander
                                        .setDescription(barePlaylist.getDescription())
                                        .setRepeatMode(barePlaylist.getRepeatMode())
                                        .setPlayOrder(barePlaylist.getPlayOrder())
                                        .setTracks(barePlaylist.getTracks())
                                        .addTracks(itemFiles, itemTitles, itemDescriptions, itemTrackTypes)
                                        .build();
                            }
                        }
                    }

                    // A null expander means expansion never started, so the outcome rests on
                    // expandedPlaylist alone; otherwise a cancel from CANCEL or onDestroy during
                    // the build turns the result into CANCELLED_EXPANDING.
                    if (expander == null || !expander.isCancelled()) {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (expandedPlaylist != null) {
                                Intent i = new Intent();
                                i.setAction("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                loadedPlaylist = expandedPlaylist;
                                i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                                sendBroadcast(i);
                            }

                            // Saving happens after the EXPANDED broadcast, on the same worker
                            // thread, so listeners can use the new playlist before the file is
                            // written.
                            if (shouldSaveAfterExpanding) {
                                savePlaylist(expandedPlaylist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Saves the static playlist; a null playlist or a null or empty name ends in
                // ERROR_SAVING.
                savePlaylist(loadedPlaylist, filename);
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Returns the stored playlist only when it loaded, was not cancelled and is young enough;
     * every other path returns null and leaves the reason in status. The store is created per call
     * and kept in fileStore so a CANCEL or onDestroy can reach it.
     */
    private Playlist loadPlaylist(String resourceOrFilename, long maxAgeMilliSecs) {
        Playlist playlist = null;
        fileStore = new PlaylistStore();
        if (fileStore != null) {
            try {
                // The time is taken before load, so a slow read does not add to the playlist's
                // age.
                long now = System.currentTimeMillis();
                fileStore.load(this, resourceOrFilename);
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    long fileCreationTime = fileStore.timestamp;

                    long playlistAgeMilliSecs = now - fileCreationTime;
                    // Example with the one-day default: a file stamped 90,000,000 ms ago is older
                    // than 86,400,000 and is STALE; a stamp in the future gives a negative age and
                    // is also STALE.
                    if (maxAgeMilliSecs > 0 && (playlistAgeMilliSecs < 0 || playlistAgeMilliSecs > maxAgeMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = fileStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file is an expected outcome and is not printed, unlike other read
                // errors.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Success broadcasts PLAYLIST_SAVED and returns early; a null playlist, a null or empty name,
     * or an IOException all fall through to ERROR_SAVING with the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // While status is SAVING, onDestroy leaves this store uncancelled; a CANCEL request
            // still marks it.
            fileStore = new PlaylistStore(playlist);
            if (fileStore == null) {
                return;
            }
            try {
                fileStore.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent i = new Intent();
                i.setAction("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.PLAYLIST_SAVED");
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(i);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Status goes both to the volatile field, read by broadcastError and onDestroy, and to shared
     * preferences, where getStatus reads it from any context; commit blocks this worker thread
     * until the value is written.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager", 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Every error broadcast carries the current status name, so callers set the status first;
     * filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(i);
    }

    /*--- Static helper methods ----------------------------------------------*/

    /** The currently loaded bare or expanded playlist. */
    private static Playlist loadedPlaylist;

    /**
     * Static, so the playlist outlives a single service instance and can be read in the same
     * process after a LOADED or EXPANDED broadcast.
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    static void setLoadedPlaylist(Playlist loadedPlaylist) {
        Audio111378_PlaylistManager.loadedPlaylist = loadedPlaylist;
    }

    /**
     * Reads the persisted status, or UNKNOWN when none was ever written; a stored name that
     * matches no PlaylistStatus constant makes valueOf throw.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager", 0);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * EXPANDING counts as loading too, so callers waiting for a usable playlist keep waiting
     * through expansion.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * Counts EXPANDING as well; an expansion with SAVE_AFTER_EXPANDING set ends with a save.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
}
