/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome by broadcast. A LOAD reads a stored playlist and makes it the static
 * current playlist only if it is fresh enough. An EXPAND builds a new playlist from the current
 * one plus tracks taken from string-array resources, and can save it afterwards. A SAVE writes the
 * current playlist to a file. Every step records its phase through setStatus, so the static
 * helpers can report progress to other components, and a CANCEL intent is caught in onStartCommand
 * to stop the running store or expander.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111350_PlaylistManager extends IntentService
{
    /**
     * Static, so the playlist outlives each service instance and is shared with any caller in the
     * process; LOAD and EXPAND replace it only on success.
     */
    private static Playlist currentPlaylist = null;
    /**
     * These fields are volatile because the worker thread writes them in onHandleIntent while
     * onStartCommand and onDestroy read them on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile PlaylistStore store = null;
    private volatile PlaylistExpander expander = null;
    /**
     * Set by a CANCEL and not cleared anywhere here, so later requests handled by this instance
     * also report cancellation.
     */
    private volatile boolean cancelled = false;

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Loads filename through a new PlaylistStore and returns its playlist only when the store's
     * timestamp is within max_age of now; a max_age of zero or less accepts any age. Otherwise it
     * returns null with status STALE, NOT_FOUND or ERROR_LOADING, and it leaves the status
     * unchanged when the store reports cancelled or failed.
     */
    private Playlist loadPlaylist(String filename, long max_age)
    {
        Playlist playlist = null;

        store = new PlaylistStore();
        if (store != null) {
            try {
                long now = System.currentTimeMillis();
                store.load(this, filename);
                if (!store.isCancelled() && !store.isFailed()) {
                    // With max_age 86400000 and a store saved one hour ago, age is 3600000 and the
                    // playlist is FRESH; a timestamp later than now gives a negative age, which
                    // counts as STALE.
                    long age = now - store.timestamp;
                    if (max_age <= 0 || (age >= 0 && age <= max_age)) {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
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
     * Reads the last status written by setStatus from the same preferences file, so any context in
     * the app can query progress without binding to the service; it returns UNKNOWN if nothing was
     * stored. The stored text must be a constant name, because valueOf throws on any other string.
     */
    static PlaylistStatus readStatus(ContextWrapper cw)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = cw.getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager", 0);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString(
                    "STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static boolean isLoadingOrExpanding(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * Lets other code install the playlist that a later EXPAND or SAVE will use.
     */
    static void setCurrentPlaylist(Playlist pl) { currentPlaylist = pl; }

    public Audio111350_PlaylistManager()
    {
        super("Audio111350_PlaylistManager");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // A running save is left alone so the file gets written in full when the service stops;
        // any other pending or running store task, and any pending or running expander, is
        // cancelled.
        if (status != PlaylistStatus.SAVING && store != null) {
            if (store.isPending() || store.isRunning()) {
                store.state = TaskState.CANCELLED;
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
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // onStartCommand runs on the main thread before the intent is queued, so a CANCEL takes
        // effect while an earlier request is still running on the worker thread, not after it.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.action.CANCEL".equals(action)) {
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

        // The CANCEL intent is still passed on and queued, but onHandleIntent has no branch for
        // it, so it does nothing there.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null) {
            Intent bintent;
            String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // The default maximum age is 86400000 ms, that is 24 hours; a caller can pass zero
                // or less to accept a playlist of any age.
                long max_age = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
    } else {
                    Playlist playlist = loadPlaylist(filename, max_age);
                    // Cancellation takes priority over the load result, so a playlist read just
                    // before a CANCEL is discarded and never made current.
                    if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist == null) {
                        bintent = new Intent();
                        bintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        bintent.addCategory(Intent.CATEGORY_DEFAULT);
                        bintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                        bintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(bintent);
                    } else if (playlist != null) {
                        bintent = new Intent();
                        bintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        bintent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        bintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(bintent);
                    }
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist1 = null;
                Playlist playlist = currentPlaylist;
                if (playlist != null) {
                    String playlist_id = playlist.getId();
                    int files_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titles_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptions_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int tracktypes_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // Saving happens only when the extra is true and the filename is not empty; a
                    // null filename still passes this test but is then rejected in savePlaylist
                    // with ERROR_SAVING.
                    boolean save = !"".equals(filename) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String)null, playlist.getId());
                    } else {
                        String[] files = null;
                        String[] titles = null;
                        String[] descriptions = null;
                        String[] tracktypes = null;
                        if (playlist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                                if (expander != null) {
                                    files = resources.getStringArray(files_res_id);
                                    titles = resources.getStringArray(titles_res_id);
                                    descriptions = resources.getStringArray(descriptions_res_id);
                                    tracktypes = resources.getStringArray(tracktypes_res_id);
                                    // The new playlist copies the description, repeat mode, play
                                    // order and existing tracks of the current one, then appends
                                    // tracks from the four resource arrays in the order files,
                                    // titles, descriptions, track types.
                                    playlist1 = expander.setDescription(playlist.getDescription())
                                            .setRepeatMode(playlist.getRepeatMode())
                                            .setPlayOrder(playlist.getPlayOrder())
                                            .setTracks(playlist.getTracks())
                                            .addTracks(files, titles, descriptions, tracktypes)
                                            .build();
                                }
                            }
                        }
                    }
                    // evaluated after a cancel as well, so a cancelled expander reports again
                    if ((expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String)null, playlist_id);
                    } else if (playlist1 == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String)null, playlist_id);
                    } else {
                        setStatus(PlaylistStatus.EXPANDED);

                        if (playlist1 != null) {
                            bintent = new Intent();
                            bintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            bintent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist becomes current before the broadcast goes out,
                            // so receivers that call getCurrentPlaylist see it.
                            currentPlaylist = playlist1;
                            bintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist1.getId());
                            sendBroadcast(bintent);
                        }
                        if (save) {
                            savePlaylist(playlist1, filename);
                        }
                    }
                } else {
                    // With no current playlist there is nothing to expand, so the error carries
                    // neither a filename nor a playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String)null, (String)null);
                }

            } else if ("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whichever playlist is current when this queued intent is handled, which
                // may be one produced by an earlier LOAD or EXPAND in the queue.
                savePlaylist(currentPlaylist, intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
            }
            // the cancel action is handled in onStartCommand
        }
    }

    /**
     * Writes playlist to filename through a new PlaylistStore, which also replaces the store field
     * so that onDestroy and CANCEL act on this save. It broadcasts PLAYLIST_SAVED on success, or
     * ERROR with ERROR_SAVING when an input is null or empty or the write throws.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
    } else {
            setStatus(PlaylistStatus.SAVING);
            store = new PlaylistStore(playlist);
            if (store != null) {
                try {
                    store.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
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
     * Updates the field first and then commits synchronously to shared preferences, so readStatus
     * in another component sees the new phase as soon as this returns, and the value persists
     * after the service stops.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager", 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status field as the error reason, so callers must call setStatus before
     * this; the filename and playlist id extras are added only when they are not null.
     */
    private void broadcastError(String filename, String playlist_id)
    {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111350.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlist_id != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist_id);
        }
        sendBroadcast(intent);
    }
}
