/*
 * Runs playlist jobs one intent at a time on the IntentService worker thread. LOAD reads a stored
 * playlist and checks its age, EXPAND merges four string-array resources into the in-memory
 * playlist and may then save it, and SAVE writes that playlist to a file. The loaded or expanded
 * playlist is kept in a static field that other components read through getCurrentPlaylist. Each
 * status change is written both to a field and to private SharedPreferences, so the static status
 * helpers need only a context. Results go out as broadcasts, and CANCEL is caught in
 * onStartCommand on the main thread, where it flags the running PlaylistStore or PlaylistExpander.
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
 * An {@link IntentService} subclass for loading, expanding and saving a playlist.
 * Progress and results are reported through broadcasts.
 */
public class Audio111344_PlaylistManager extends IntentService {

    /**
     * Static so it outlives the service instance, which an IntentService stops once its queue is
     * empty; a successful LOAD or EXPAND replaces it and SAVE writes it out.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because the worker thread writes it while onDestroy and onStartCommand read it on
     * the main thread; setStatus keeps it in step with the persisted copy.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The task currently in use, kept in a field so cancellation from the main thread can reach
     * it; loader is replaced by every load and every save.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStore loader;
    /**
     * Set only by CANCEL and never cleared, so every later LOAD or EXPAND handled by this same
     * instance ends with a cancelled status.
     */
    private volatile boolean cancelled;

    public Audio111344_PlaylistManager() {
        super("Audio111344_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Reads the persisted status rather than the field, so it works without a service instance; it
     * returns UNKNOWN when nothing has been stored yet. A stored name that is not a PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper wrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefsd = wrapper.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager", MODE_PRIVATE);
        if (sharedPrefsd != null && sharedPrefsd.contains("STATUS")) {
            status = PlaylistStatus.valueOf(sharedPrefsd.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audio111344_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    static boolean isLoading(ContextWrapper wrapper) {
        PlaylistStatus playlistStatus = getStatus(wrapper);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * Because isLoading and isSaving both count EXPANDING as well, all three of these checks
     * return true during an expansion.
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        PlaylistStatus playlistStatus = getStatus(wrapper);
        return playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper wrapper) {
        PlaylistStatus playlistStatus = getStatus(wrapper);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A running save is not marked cancelled when the service is torn down, while a pending or
        // running load is; an expander is cancelled in either case.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = TaskState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // The default age limit is 1440000 * 60 = 86,400,000 ms, which is one day; the
                // product fits in int before it is widened to long. A value of 0 or less switches
                // off the age check in loadPlaylist.
                long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 1440000 * 60);
                // A missing or empty filename fails at once with ERROR_LOADING, and when the
                // filename was null the error broadcast carries no filename.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = null;
                playlist = loadPlaylist(filename, maxAge);
                // Checked after loading so that a CANCEL arriving mid-load wins over any result,
                // even a playlist that was read successfully.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                if (playlist != null) {
                    if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Assigned before sendBroadcast so that receivers calling
                        // getCurrentPlaylist already see the new playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A null playlist leaves status as STALE, NOT_FOUND or ERROR_LOADING, or still
                    // LOADING when the store reported failure without throwing; the STATUS extra
                    // lets the receiver tell these apart.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                    broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works on whatever LOAD left in currentPlaylist; with none, it fails as
                // ERROR_EXPANDING and sends neither a filename nor an id.
                Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                final String playlistId = playlist.getId();
                // All four ids must name string-array resources; the default 0 is not a valid
                // resource id, and getStringArray throws Resources.NotFoundException for it.
                final int filenameResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titleResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypeResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // This needs both the flag and a filename other than the empty string; a null
                // filename passes the empty-string test, and savePlaylist then reports
                // ERROR_SAVING.
                final boolean saveAfter = !"".equals(filename) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                // merge the values from the resource arrays with those of the current playlist
                Playlist modifiedPlaylist = null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError((String)null, playlist.getId());
                } else if (playlist != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // Stored in the field before the build so that a CANCEL can reach it while
                        // tracks are being merged.
                        expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                        if (expander != null) {
                            final String[] filenames = resources.getStringArray(filenameResId);
                            final String[] titles = resources.getStringArray(titleResId);
                            final String[] descriptions = resources.getStringArray(descriptionResId);
                            final String[] trackTypes = resources.getStringArray(trackTypeResId);
                            // Copies tracks, repeat mode, play order and current index from the
                            // existing playlist, then appends the tracks described by the four
                            // resource arrays, and build produces a new playlist.
                            modifiedPlaylist = expander.setTracks(playlist.getTracks()).setRepeatMode(playlist.getRepeatMode()).setPlayOrder(playlist.getPlayOrder())
                                    .withCurrentIndex(playlist.getCurrentIndex()).addTracks(filenames, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // Cancellation is tested before the result, so a cancelled expansion reports
                // CANCELLED_EXPANDING rather than success or ERROR_EXPANDING.
                if ((expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError((String)null, playlistId);
                    return;
                } else if (modifiedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    if (modifiedPlaylist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Replaced before both the broadcast and any save, so receivers and
                        // savePlaylist all use the merged playlist.
                        currentPlaylist = modifiedPlaylist;
                        broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", modifiedPlaylist.getId());
                        sendBroadcast(broadcastIntent);
                    }
                    // The save runs on the same worker thread after the expanded broadcast, so
                    // receivers get PLAYLIST_EXPANDED before PLAYLIST_SAVED or the save error.
                    if (saveAfter) {
                        savePlaylist(modifiedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String)null, playlistId);
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Saves whatever currentPlaylist holds; when it holds nothing, savePlaylist
                // reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.action.CANCEL".equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // Handled here on the main thread because onHandleIntent runs queued intents one by
            // one, and a CANCEL queued behind a running LOAD would reach it only after the load
            // finished.
            if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service leads to onDestroy, which repeats the cancellation for any
                // task that is still pending or running.
                stopSelf();
            }
        }
        // The superclass still queues the CANCEL intent, and onHandleIntent does nothing with it.
        return super.onStartCommand(intent,flags,startId);
    }


    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        loader = new PlaylistStore();
        if (loader != null) {
            try {
                // Taken before the load so the time spent reading does not count toward the
                // playlist's age.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled or failed store returns null without changing status, so the
                // caller's LOADING status stays in place.
                if (loader.isCancelled() || loader.isFailed()) {
                    return playlist;
                }
                // With the one-day default, a timestamp two hours old gives an age of 7,200,000,
                // which is under 86,400,000, so the playlist is FRESH. A timestamp later than now
                // gives a negative age and counts as STALE.
                long age = now - loader.timestamp;
                if (maxAge > 0 && (age < 0 || age > maxAge)) {
                    setStatus(PlaylistStatus.STALE);
                    return playlist;
                }
                playlist = loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
                return playlist;
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
                return playlist;
            }
        }
        return playlist;
    }
    /**
     * On success it sets SAVED, broadcasts PLAYLIST_SAVED and returns early. A null playlist, a
     * null or empty filename, or an IOException all fall through to ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)){
            setStatus(PlaylistStatus.SAVING);
            // Replacing loader lets onDestroy see this save, and it leaves the save running
            // because status is SAVING.
            loader = new PlaylistStore(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastIntent);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    /**
     * commit writes synchronously, so getStatus reads the new value as soon as this method
     * returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPrefsd = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager", MODE_PRIVATE);
        if (sharedPrefsd != null) {
            SharedPreferences.Editor prefsEditor = sharedPrefsd.edit();
            if(prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * Every error broadcast carries the current status name, which tells receivers which stage
     * failed; filename and playlist id are added only when they are known.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.ERROR");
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


}
