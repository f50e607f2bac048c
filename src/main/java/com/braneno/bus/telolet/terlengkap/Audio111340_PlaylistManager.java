/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * and reports each outcome as a broadcast. The playlist being worked on lives in a static field
 * shared through getCurrentPlaylist and setCurrentPlaylist. LOAD and a successful EXPAND replace
 * it, while SAVE and EXPAND read it. Every state change goes through updateStatus, which also
 * writes the status into private shared preferences so the static is...Expanding helpers can query
 * it from other components. CANCEL is caught in onStartCommand on the main thread, which sets a
 * volatile flag and cancels the current store or expander; the worker thread checks these after
 * its work returns.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p/>
 * This class is responsible for loading, expanding and saving a Playlist.
 * <p/>
 * It is implemented as a service.
 * <p/>
 * Actions that are supported are:<br/>
 * <br/>
 * LOAD - load in a previously expanded Playlist from file. <br/>
 * EXPAND - expand the current Playlist <br/>
 * SAVE - save the Playlist to file <br/>
 * CANCEL - cancel any loading or expanding in progress. <br/>
 * <br/>
 * The outcome is broadcast as one of ...<br/>
 * <br/>
 * PLAYLIST_LOADED, PLAYLIST_NOT_LOADED, PLAYLIST_EXPANDED, PLAYLIST_SAVED or ERROR<br/>
 *
 */

public class Audio111340_PlaylistManager extends IntentService {
    /**
     * Shared by every instance and by callers of the static accessors. It holds whatever the last
     * LOAD, successful EXPAND or setCurrentPlaylist call put there, and may be null.
     */
    private static Playlist currentPlaylist;
    /**
     * Replaced by each load and each save; volatile because onStartCommand and onDestroy run on
     * the main thread and cancel whichever instance the worker thread last assigned.
     */
    private volatile PlaylistStore store;
    /**
     * Replaced by each expansion and cancelled from the main thread in the same way as store.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent. The worker checks it after a load and before an expansion
     * starts building.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last status, also persisted by updateStatus; onDestroy reads it to
     * spare a save in progress.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio111340_PlaylistManager() {
        super("Audio111340_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the stored playlist only when the load succeeded and is fresh, and null in every
     * other case, recording why in the status. After a cancelled or failed load the status is left
     * as the caller set it, which is LOADING when called from onHandleIntent.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
        Playlist newPlaylist = null;
        store = new PlaylistStore();
        if (null != store) {
            try {
                // load in the current playlist
                long now = System.currentTimeMillis();
                // The clock is read before loading, so time spent in load does not count toward
                // the age.
                store.load(this, fileName);
                if (true == store.isCancelled() || true == store.isFailed()) {
                    // nothing more to do if the load was cancelled or failed
                } else {
                    // if loaded playlist is within an acceptable age
                    // then use it, otherwise it is marked as stale
                    long ageMillisecs = now - store.timestamp;
                    // A max age of zero or less turns the check off. Otherwise a future timestamp
                    // (negative age) or an age past the limit is stale. For example, with the
                    // default of one day (86,400,000 ms), a file saved 90,000,000 ms ago is STALE
                    // and null is returned, which onHandleIntent reports as PLAYLIST_NOT_LOADED
                    // with STATUS STALE.
                    if (maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs)) {
                        updateStatus(PlaylistStatus.STALE);
                    } else {
                        newPlaylist = store.getPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException ex) {
                // A missing file is reported as NOT_FOUND, separately from other read errors.
                updateStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return newPlaylist;
    }

    /**
     * Reads the status that updateStatus persisted, so any component with a context can query it
     * without binding to the service. It returns UNKNOWN when nothing was stored yet. Only enum
     * names are written, so valueOf maps the string back to the same constant.
     */
    static PlaylistStatus readStatus(ContextWrapper caller) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = caller.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager",
                Context.MODE_PRIVATE);
        if (null != prefs && prefs.contains("STATUS")) {
            String statusAsString = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(statusAsString);
        }
        return result;
    }

    static void setCurrentPlaylist(Playlist newPlaylist) {
        currentPlaylist = newPlaylist;
    }

    /**
     * Needs a non-null playlist and a non-empty file name; otherwise it reports ERROR_SAVING with
     * no playlist id. SAVING is set before the write so that onDestroy leaves this store running.
     */
    private void savePlaylist(Playlist playlistToSave, String fileName) {
        if (playlistToSave == null || fileName == null || "".equals(fileName)) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        } else {
            updateStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlistToSave);
            if (null != store) {
                try {
                    store.save(this, fileName);
                    updateStatus(PlaylistStatus.SAVED);
                    // notify client(s) of status
                    Intent broadcast = new Intent();
                    // Success is broadcast with the file name so receivers can tell which save
                    // finished.
                    broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
                    sendBroadcast(broadcast);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    updateStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(fileName, null);
                }
            }
        }
        return;
    }

    /**
     * Keeps the field and the persisted copy in step. commit writes synchronously, so readStatus
     * sees the new value as soon as this returns.
     */
    private void updateStatus(PlaylistStatus newStatus) {
        status = newStatus;
        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager",
                Context.MODE_PRIVATE);
        if (null != prefs) {
            SharedPreferences.Editor editor = prefs.edit();
            if (null != editor) {
                String statusAsString = status.name();
                editor.putString("STATUS", statusAsString);
                editor.commit();
            }
        }
    }

    /**
     * Every error carries the current status name, so receivers can tell the failure kind, such as
     * ERROR_SAVING or CANCELLED_EXPANDING, from that extra. File name and playlist id are added
     * only when non-null.
     */
    private void broadcastError(String fileName, String id) {
        // notify client(s) of status
        Intent broadcast = new Intent();
        broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (null != fileName) {
            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
        }
        if (null != id) {
            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", id);
        }
        sendBroadcast(broadcast);
    }

    /**
     * Each of these helpers reads the persisted status, so it reports the last recorded state
     * rather than whether a worker thread is running now.
     */
    static boolean isExpanding(ContextWrapper caller) {
        boolean result = false;
        PlaylistStatus status = readStatus(caller);
        if (status == PlaylistStatus.EXPANDING) {
            result = true;
        }
        return result;
    }

    static boolean isLoadingOrExpanding(ContextWrapper caller) {
        boolean result = false;
        PlaylistStatus status = readStatus(caller);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            result = true;
        }
        return result;
    }

    static boolean isSavingOrExpanding(ContextWrapper caller) {
        boolean result = false;
        PlaylistStatus status = readStatus(caller);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            result = true;
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stopping the service cancels a pending or running load, but a store in the SAVING state
        // is left alone; a pending or running expander is cancelled in either case.
        if (status != PlaylistStatus.SAVING) {
            // a save in progress is left to complete so that the data is not lost
            if (store != null) {
                if (store.isPending() || store.isRunning()) {
                    store.state = TaskState.CANCELLED;
                }
            }
        }
        // cancel any expansion still in progress
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, and dispatches on LOAD,
     * EXPAND or SAVE. Any other action, including CANCEL after onStartCommand has handled it,
     * passes through the else-if chain with no effect.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.action.LOAD".equals(action)) {
                updateStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Without this extra, cached playlists older than one day are treated as stale.
                final long maxAgeMilliscecs = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", DateUtils.DAY_IN_MILLIS);
                if (fileName == null || "".equals(fileName)) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    final Playlist loadedPlaylist = loadPlaylist(fileName, maxAgeMilliscecs);
                    // Cancellation is checked first, so a cancel that arrives during the load wins
                    // over a loaded result.
                    if (true == cancelled || (store != null && true == store.isCancelled()) ||
                            (expander != null && true == expander.isCancelled())) {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (loadedPlaylist != null) {
                        if (null != loadedPlaylist) {
                            // notify client(s) of status
                            Intent broadcastLoaded = new Intent();
                            broadcastLoaded.setAction("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                            // The current playlist is replaced before the broadcast goes out, so
                            // receivers calling getCurrentPlaylist see the new one.
                            setCurrentPlaylist(loadedPlaylist);
                            broadcastLoaded.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(broadcastLoaded);
                        }
                    } else {
                        // Reached for a stale, missing, unreadable or failed load; the STATUS
                        // extra tells receivers which.
                        Intent broadcastNotLoaded = new Intent();
                        broadcastNotLoaded.setAction("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastNotLoaded.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                        broadcastNotLoaded.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
                        sendBroadcast(broadcastNotLoaded);
                    }
                }
            } else if (!"com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.action.EXPAND".equals(action)) {
                if ("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.action.SAVE".equals(action)) {
                    // SAVE writes whatever the static current playlist holds. If that is null,
                    // savePlaylist reports ERROR_SAVING.
                    updateStatus(PlaylistStatus.SAVING);
                    // we save from the current playlist
                    savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
                }
            } else {
                updateStatus(PlaylistStatus.EXPANDING);
                // Expansion starts from the current playlist set by an earlier LOAD or
                // setCurrentPlaylist. With none, it ends at once with ERROR_EXPANDING.
                final Playlist originalPlaylist = getCurrentPlaylist();
                // Captured up front so the later error broadcasts can carry the id.
                String playlistId = null;
                if (originalPlaylist == null) {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    playlistId = originalPlaylist.getId();
                    // Each of the four extras names a string array resource. The default 0 is not
                    // a valid resource id, so getStringArray throws Resources.NotFoundException if
                    // a caller leaves one out.
                    final int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int tracksResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String saveFileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // An empty file name turns off saving regardless of the SAVE_AFTER_EXPANDING
                    // flag, which itself defaults to false.
                    final boolean saveAfterExpanding = ("".equals(saveFileName) ? false : intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    Playlist expandedPlaylist = null;
                    // A cancel received before this point skips the expansion entirely.
                    if (true == cancelled) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylist.getId());
                    } else if (originalPlaylist != null) {
                        Resources resources = getResources();
                        if (null != resources) {
                            expander = new PlaylistExpander(originalPlaylist.getId(),
                                    originalPlaylist.getName());
                            if (null != expander) {
                                final String[] filesToExpand = resources.getStringArray(filesResId);
                                final String[] titlesToExpand = resources.getStringArray(titlesResId);
                                final String[] descriptionsToExpand = resources.getStringArray(descriptionsResId);
                                final String[] tracksToExpand = resources.getStringArray(tracksResId);
                                // The builder copies the description, repeat mode, play order and
                                // existing tracks from the original. It then appends the tracks
                                // from the four resource arrays before build produces the new
                                // playlist.
                                expandedPlaylist = expander.setDescription(originalPlaylist.getDescription())
                                        .setRepeatMode(originalPlaylist.getRepeatMode()).setPlayOrder(originalPlaylist.getPlayOrder())
                                        .setTracks(originalPlaylist.getTracks()).

                                                addTracks(filesToExpand, titlesToExpand, descriptionsToExpand, tracksToExpand).build();
                            }
                        }
                    }
                    // Checked after build so that a cancel arriving while the expansion ran is
                    // reported as CANCELLED_EXPANDING rather than as success.
                    if (expander != null && true == expander.isCancelled()) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        // mark playlist as expanded
                        updateStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            // notify client(s) of status
                            Intent broadcastExpanded = new Intent();
                            broadcastExpanded.setAction("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastExpanded.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the original as current before
                            // receivers are told.
                            setCurrentPlaylist(expandedPlaylist);
                            broadcastExpanded.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(broadcastExpanded);
                        }
                        // The optional save moves the status on from EXPANDED to SAVING, then to
                        // SAVED or ERROR_SAVING, and sends its own broadcast.
                        if (saveAfterExpanding == true) {
                            savePlaylist(expandedPlaylist, saveFileName);
                        }
                    } else {
                        // A null result, including the case where no resources were available,
                        // ends as ERROR_EXPANDING.
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, which lets CANCEL take effect while the
     * worker is busy. The fields it sets are volatile so the worker sees them. The CANCEL intent
     * is still passed to super, which queues it for onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (store != null) {
                    store.state = TaskState.CANCELLED;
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
