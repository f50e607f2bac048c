/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * recording each step's status in shared preferences and reporting results as broadcasts. LOAD
 * reads a file through PlaylistStore and, if it is fresh enough, puts it in the static
 * sharedPlaylist. EXPAND takes that shared playlist, appends tracks from four string-array
 * resources through PlaylistExpander, replaces the shared playlist and can then save it. SAVE
 * writes the shared playlist, so both EXPAND and SAVE need an earlier LOAD or setPlaylist call.
 * CANCEL is handled in onStartCommand on the main thread, where it flags cancellation and marks
 * the running store and expander cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111396_PlaylistManager extends IntentService {
    /**
     * Store used by the latest load or save; reassigned by each, and read from onStartCommand and
     * onDestroy on the main thread while the worker uses it.
     */
    private volatile PlaylistStore playlistFile;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Playlist shared by callers through getPlaylist and setPlaylist; LOAD and EXPAND replace it,
     * while EXPAND and SAVE read it.
     */
    private static Playlist sharedPlaylist;
    /**
     * Last status set by setStatus, which also persists it; broadcastError and the not-loaded
     * broadcast send this value.
     */
    private volatile PlaylistStatus status =
            PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL intent in onStartCommand and checked by the LOAD and EXPAND branches.
     */
    private volatile boolean cancelRequested;

    public Audio111396_PlaylistManager() {
        // The name is given to the IntentService worker thread.
        super("Audio111396_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return sharedPlaylist;
    }

    /**
     * Returns a playlist only if the store neither failed nor was cancelled and the file is fresh;
     * otherwise returns null with status STALE, NOT_FOUND or ERROR_LOADING, or with the caller's
     * LOADING status left unchanged if the store failed or was cancelled.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        playlistFile = new PlaylistStore();

        if (playlistFile != null) {
            try {
                long now = System.currentTimeMillis();
                long lastModified;
                playlistFile.load(Audio111396_PlaylistManager.this, filename);

                if (playlistFile.isCancelled() || playlistFile.isFailed()) {
                    // Nothing was loaded
                } else {
                    // Check if the playlist is too old
                    lastModified = now - playlistFile.timestamp;

                    // A maximum age of zero or less turns the age check off.
                    if (maxAgeMillisecs <= 0 ||
                            (lastModified >= 0 && lastModified <= maxAgeMillisecs)) {
                        playlist = playlistFile.getPlaylist(Audio111396_PlaylistManager.this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException Ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException Ex) {
                Ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    // Returns last known status, even if the app was restarted
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        // Stays UNKNOWN when nothing has been saved yet; valueOf throws IllegalArgumentException
        // if the stored text is not a constant name.
        PlaylistStatus statusCode = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager", MODE_PRIVATE);

        if (prefs != null && prefs.contains("STATUS")) {
            statusCode = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return statusCode;
    }

    /**
     * Lets callers provide the playlist that a later EXPAND or SAVE works on.
     */
    static void setPlaylist(Playlist playlist) {
        sharedPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips the write and reports ERROR_SAVING
        // through an error broadcast.
        if (playlist != null && filename != null && !"".equals(filename)) {
            Intent broadcastIntent;

            setStatus(PlaylistStatus.SAVING);
            // The store is replaced before writing; onDestroy skips cancelling it while status is
            // SAVING.
            playlistFile = new PlaylistStore(playlist);

            if (playlistFile != null) {
                try {
                    playlistFile.save(Audio111396_PlaylistManager.this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    broadcastIntent = new Intent();
                    // Sent only after save returns without an IOException, and carries the
                    // filename.
                    broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                    Audio111396_PlaylistManager.this.sendBroadcast(broadcastIntent);
                } catch (IOException Ex) {
                    Ex.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }

            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }

    }

    /**
     * Updates the field first, so a following broadcastError reports the new status.
     */
    private void setStatus(PlaylistStatus status) {
        SharedPreferences prefs;
        this.status = status;

        prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager", MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit writes synchronously, so the static status helpers called from other
                // components see the new value as soon as this returns.
                editor.commit();
            }
        }
    }

    /**
     * Either id may be null and is then left out; the status extra comes from the field, so
     * callers must set the status first.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());

        if (filename != null) {
            broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }

        if (playlistId != null) {
            broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }

        sendBroadcast(broadcastIntent);
    }

    /**
     * These helpers read the persisted status, so they need only a context, not a running service.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store used for saving is left running; only a pending or running load is marked
        // cancelled.
        if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = TaskState.CANCELLED;
        }

        // A pending or running expansion is cancelled when the service is destroyed.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Handles one queued intent at a time on the worker thread; intents without an action or with
     * an unknown action do nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.action.LOAD".equals(action)) {
                Playlist playlist = null;
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Default maximum age is 86,400,000 ms, which is 24 hours.
                long maxAgeMilliseconds = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAgeMilliseconds);

                    // Cancellation is checked before the result, so a load cancelled late reports
                    // CANCELLED_LOADING even if a playlist came back; the expander checked may be
                    // from an earlier EXPAND.
                    if (cancelRequested || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        // Playlist loading was cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        // Broadcast the playlist
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Shared playlist is replaced before the broadcast, so a receiver
                            // calling getPlaylist gets the new one; the status stays FRESH.
                            sharedPlaylist = playlist;
                            broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        //***** Broadcast error message *****
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Status here is STALE, NOT_FOUND, ERROR_LOADING, or LOADING when the
                        // store failed without throwing.
                        broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                        broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.action.EXPAND".equals(action)) {
                Playlist playlist = null;
                String filename;
                setStatus(PlaylistStatus.EXPANDING);

                // Needs a shared playlist from an earlier LOAD or setPlaylist; without one the
                // branch ends with ERROR_EXPANDING and no ids.
                Playlist shallowPlaylist = sharedPlaylist;

                if (shallowPlaylist != null) {
                    String playlistId = shallowPlaylist.getId();

                    // The four array ids default to 0, so callers must supply each one for
                    // getStringArray to find a resource.
                    int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

                    // A null filename passes this check, but savePlaylist then reports
                    // ERROR_SAVING.
                    boolean saveAfterExpanding =
                            (!"".equals(filename) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    if (cancelRequested) {
                        // Playlist expansion was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, shallowPlaylist.getId());
                    } else if (shallowPlaylist != null) {

                        Resources resources = getResources();

                        //******** Expand the playlist with file names, titles, descriptions and track types ********

                        if (resources != null) {
                            playlistExpander = new PlaylistExpander(shallowPlaylist.getId(), shallowPlaylist.getName());

                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);

                                // Copies the tracks, repeat mode, play order and description of
                                // the shared playlist, then appends tracks from the four arrays,
                                // which are read in parallel.
                                playlist = playlistExpander.setTracks(shallowPlaylist.getTracks()).setRepeatMode(shallowPlaylist.getRepeatMode()).setPlayOrder(shallowPlaylist.getPlayOrder()).setDescription(shallowPlaylist.getDescription()).addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Cancellation takes precedence over a playlist that was built.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // Playlist expansion was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistId);
                    } else if (playlist != null) {
                        // Playlist expanded OK
                        setStatus(PlaylistStatus.EXPANDED);

                        //***** Broadcast the playlist *****
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Expanded playlist replaces the shared one before its id is
                            // broadcast.
                            sharedPlaylist = playlist;
                            broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // Save the expanded playlist
                        if (saveAfterExpanding) {
                            // Status moves on from EXPANDED to SAVING, then SAVED or ERROR_SAVING,
                            // each with its own broadcast.
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        // Playlist not expanded OK
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String) null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String) null, (String) null);
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.action.SAVE".equals(action)) {
                // Writes whatever is in the shared playlist; if it is null, savePlaylist reports
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                savePlaylist(sharedPlaylist, filename);
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }

    } // onHandleIntent()

    /**
     * Runs on the main thread before the intent is queued, so a CANCEL takes effect while the
     * worker is busy; the CANCEL intent is still passed on and reaches onHandleIntent, which does
     * nothing with it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelRequested = true;

            if (playlistFile != null) {
                playlistFile.state = TaskState.CANCELLED;
            }

            if (playlistExpander != null) {
                playlistExpander.cancel();
            }

            // Stopping the service also runs onDestroy, which repeats the cancel checks.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
