/*
 * Runs playlist jobs as a background IntentService: LOAD reads a stored playlist and checks its
 * age, EXPAND appends tracks from resource string arrays to the current playlist, and SAVE writes
 * the current playlist to a file. Each job records its progress through setStatus, which keeps the
 * status in a field and in shared preferences so readStatus and the isLoading, isExpanding and
 * isSaving checks can query it from elsewhere. Results are shared through the static current
 * playlist and announced by broadcasts. A CANCEL intent is handled in onStartCommand, so it can
 * reach a job that is already running on the worker thread.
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

public class Audio111360_PlaylistManager extends IntentService {
	
    /**
     * Latest status set by this instance; volatile because onHandleIntent runs on the worker
     * thread while onStartCommand and onDestroy run on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so the playlist produced by one job stays visible to later jobs and to other
     * components after this service instance is gone.
     */
    private static Playlist currentPlaylist;
    /**
     * Only ever set to true, by a CANCEL intent in onStartCommand; LOAD and EXPAND check it after
     * their work to report a cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Store used by the most recent load or save; kept in a field so a cancel from the main thread
     * can mark it cancelled.
     */
    private volatile PlaylistStore playlistFile;
    /**
     * Expander from the most recent EXPAND job; the LOAD branch also checks whether it was
     * cancelled.
     */
    private volatile PlaylistExpander expander;

    public Audio111360_PlaylistManager() {
        super("Audio111360_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist p) {
        Audio111360_PlaylistManager.currentPlaylist = p;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; a stored name that matches no
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        String name;
        PlaylistStatus returnVal = PlaylistStatus.UNKNOWN;
        SharedPreferences p = context.getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager", Context.MODE_PRIVATE);
        if (p != null  && p.contains("STATUS")) {
            name = p.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            returnVal = PlaylistStatus.valueOf(name);
        }
        return returnVal;
    }

    /**
     * EXPANDING counts as loading because expansion stands in for a load that produced no
     * playlist.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * EXPANDING also counts as saving, because an expansion may end in a save when
     * SAVE_AFTER_EXPANDING is set.
     */
    static boolean isSaving(ContextWrapper context) {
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
        // While a save is in progress the store is left alone so the file write is not cut short;
        // otherwise a pending or running load is marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null) {
                if (playlistFile.isPending() || playlistFile.isRunning()) {
                    playlistFile.state = TaskState.CANCELLED;
                }
            }
        }

        // The expander is cancelled whatever the status.
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            // Sets the flag and cancels both helpers before stopping, so a job that finishes
            // afterwards takes its cancelled branch instead of broadcasting a result.
            if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.action.CANCEL".equals(action)) {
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

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            // LOAD: if no playlist comes back (stale, not found or failed), the NOT_LOADED
            // broadcast carries the status name, so receivers can start an expansion in its place.
            if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(
                        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Default maximum age is one day; a value of zero or less turns the age check off
                // in loadPlaylist.
                long maxFileAgeMilliSecs = intent.getLongExtra(
                        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        DateUtils.DAY_IN_MILLIS);

                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename,
                            maxFileAgeMilliSecs);

                    // Checked after loading, because a cancel can arrive while the file is being
                    // read.
                    if (cancelled || (playlistFile != null && playlistFile.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent localIntent = new Intent();
                                localIntent.setAction(
                                        "com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                localIntent.addCategory(
                                        Intent.CATEGORY_DEFAULT);
                                // The static playlist is set before the broadcast, so receivers
                                // that call getCurrentPlaylist see the new playlist.
                                Audio111360_PlaylistManager.setCurrentPlaylist(playlist);
                                localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(localIntent);
                            }
                        } else {
                            Intent localIntent;
                            localIntent = new Intent();
                            localIntent.setAction(
                                    "com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            localIntent.addCategory(
                                    Intent.CATEGORY_DEFAULT);
                            localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS",
                                    status.name());
                            localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                                    filename);
                            sendBroadcast(localIntent);
                        }
                    }
                } else {
                    // A null or empty filename is reported as ERROR_LOADING without touching the
                    // file system.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = Audio111360_PlaylistManager.getCurrentPlaylist();

                if (playlist != null) {
                    // The id is captured before playlist may be set to null below, so every error
                    // broadcast after this point can still name the playlist.
                    String playlistId = playlist.getId();

                    // Each array id defaults to 0 when its extra is missing; 0 is not a valid
                    // resource id, so the caller must supply all four.
                    int files_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titles_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int desc_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int track_types_res_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String filename = intent.getStringExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // A null filename still passes this test; savePlaylist then reports
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra(
                                    "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String)null, playlist.getId());
                        playlist = null;
                    } else {

                        Resources res = getResources();

                        if (res != null) {
                            expander = new PlaylistExpander(
                                    playlist.getId(), playlist.getName());

                            if (expander != null) {
                                String[] files = res.getStringArray(files_res_id);
                                String[] titles = res.getStringArray(titles_res_id);
                                String[] descriptions = res.getStringArray(desc_res_id);
                                String[] trackTypes = res.getStringArray(track_types_res_id);

                                // Builds a new playlist that copies the description, repeat mode,
                                // play order and existing tracks of the current one, then adds the
                                // tracks from the four resource arrays.
                                playlist = expander.setDescription(
                                        playlist.getDescription()).setRepeatMode(playlist.getRepeatMode()).setPlayOrder(
                                                playlist.getPlayOrder()).setTracks(
                                                        playlist.getTracks()).addTracks(
                                                                files,
                                                                titles,
                                                                descriptions,
                                                                trackTypes).build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    }
                    // A cancel of the expander takes priority over a built playlist, so the result
                    // is not published.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String)null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent localIntent = new Intent();
                            localIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            localIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            Audio111360_PlaylistManager.setCurrentPlaylist(playlist);
                            localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(localIntent);
                        }
                        // The save runs only after EXPANDED has been broadcast, so listeners get
                        // the expanded playlist first, and the status then moves on to SAVING and
                        // SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String)null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String)null, (String)null);
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                String filename =
                        intent.getStringExtra(
                                "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Saves whatever the static current playlist holds; if that is null, savePlaylist
                // reports ERROR_SAVING.
                savePlaylist(Audio111360_PlaylistManager.getCurrentPlaylist(), filename);
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.action.CANCEL".equals(action)) {
                // This is handled in onStartCommand()
            }
        }
    }

    /**
     * Returns a playlist only when the store loaded without cancelling or failing and the file's
     * timestamp is within the age limit, and sets FRESH, STALE, NOT_FOUND or ERROR_LOADING to
     * match. A cancelled or failed load returns null and leaves the status at LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxFileAgeMilliSecs) {
        Playlist playlist = null;

        playlistFile = new PlaylistStore();

        if (playlistFile != null) {
            try {
                long age, now;

                // The current time is read before load, so the age does not include the time spent
                // reading.
                now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                if (!playlistFile.isCancelled()
                        && !playlistFile.isFailed()) {
                    age = now - playlistFile.timestamp;
                    // Example: with the one-day default, a file saved 25 hours ago is STALE and
                    // null is returned. A timestamp in the future, which gives a negative age, is
                    // also treated as stale.
                    if (maxFileAgeMilliSecs > 0
                            && (age < 0
                            || age > maxFileAgeMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistFile.getPlaylist(this);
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
     * Sets SAVED and broadcasts PLAYLIST_SAVED only after save returns normally; a null playlist,
     * an empty or null filename, or an IOException all end in ERROR_SAVING and an error broadcast
     * with the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean saved = false;
        if (playlist != null) {
            if (filename != null && !"".equals(filename)) {
                setStatus(PlaylistStatus.SAVING);

                // Replaces the load store with one wrapping the playlist; onDestroy then finds
                // status SAVING and does not cancel it.
                playlistFile = new PlaylistStore(playlist);
                if (playlistFile != null) {
                    try {
                        playlistFile.save(this, filename);
                        saved = true;
                        setStatus(PlaylistStatus.SAVED);

                        Intent localIntent = new Intent();
                        localIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.PLAYLIST_SAVED");
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(localIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!saved) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * commit writes synchronously, so a readStatus call made after this returns sees the new
     * value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences p = getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager", Context.MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            if (editor != null) {
                String strStatus = status.name();
                editor.putString("STATUS", strStatus);
                editor.commit();
            }
        }
    }

    /**
     * The STATUS extra holds the status at the time of the call, so callers set the error status
     * before broadcasting; the filename and playlist id extras are added only when they are
     * non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent localIntent = new Intent();
        localIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.ERROR");
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(localIntent);
    }
}
