/*
 * Runs playlist loading, expansion and saving on the IntentService worker thread, one request at a
 * time, and keeps the resulting playlist in a static field that the rest of the app reads.
 * onHandleIntent dispatches on the action. LOAD reads a file through PlaylistStore and checks its
 * age. EXPAND builds a new playlist from the current one plus tracks from four string-array
 * resources, and can then save it. SAVE writes the current playlist. Each phase is written to
 * shared preferences so other components can poll it through readStatus and its helpers, and each
 * outcome is announced by a broadcast. A CANCEL action is acted on in onStartCommand on the main
 * thread, so it can stop a store or expander the worker is still using.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111388_PlaylistManager extends IntentService {

    /**
     * Shared by every instance in the process: set after a successful LOAD or EXPAND, read by
     * EXPAND and SAVE, and kept after the service is destroyed.
     */
    private static Playlist currentPlaylist;
    /**
     * These fields are volatile because onHandleIntent writes them on the worker thread while
     * onStartCommand and onDestroy read them on the main thread.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStore fileStore;
    /**
     * Once set by CANCEL it stays true for this instance, so any LOAD or EXPAND still queued on it
     * ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the last value written to preferences; broadcastError and the PLAYLIST_NOT_LOADED
     * extra report this field, so it must be set before they run.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }


    public Audio111388_PlaylistManager() {
        super("Audio111388_PlaylistManager");
    }


    /**
     * Returns a playlist only if the store loads without being cancelled or failing and its
     * timestamp is within maxAge; a maxAge of zero or less turns the age check off. Example:
     * maxAge 86400000 with a file saved 2 hours ago gives age 7200000, so FRESH. A timestamp later
     * than now gives a negative age, so STALE. A cancelled or failed load that throws nothing
     * leaves the status as the caller's LOADING and returns null.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {

        Playlist playlist = null;

        // A new store replaces the field on each call, so a CANCEL or onDestroy reaches the store
        // that is in use now.
        fileStore = new PlaylistStore();

        if(fileStore != null) {
            try {

                // Taken before load so the time spent reading does not count toward the file's
                // age.
                long now = System.currentTimeMillis();

                fileStore.load(this, fileName);

                if (!fileStore.isCancelled() && !fileStore.isFailed()) {

                    long age = now - fileStore.timestamp;

                    if(maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        // Reads the playlist from persistent storage
                        playlist = fileStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                        // Playlist is too old
                        setStatus(PlaylistStatus.STALE);
                }
            }
            catch(FileNotFoundException e) {
                // Must stay ahead of the IOException handler, since FileNotFoundException is a
                // subclass and would otherwise be reported as ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;

    }


    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }


    /**
     * A null playlist or a null or empty file name goes straight to ERROR_SAVING and an error
     * broadcast. A successful save reports SAVED and PLAYLIST_SAVED with the file name. An
     * IOException falls through to the same error path.
     */
    private void savePlaylist(Playlist playlist, String fileName) {

        if(playlist != null && fileName != null && !"".equals(fileName)) {

            setStatus(PlaylistStatus.SAVING);

            // Assigned to the field so onDestroy can see it; onDestroy leaves the store alone
            // while the status is SAVING.
            fileStore = new PlaylistStore(playlist);

            if(fileStore == null)
                return;

            try {
                // Saves a playlist to persistent storage
                fileStore.save(this, fileName);

                setStatus(PlaylistStatus.SAVED);

                Intent local = new Intent();
                local.setAction("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.PLAYLIST_SAVED");
                local.addCategory(Intent.CATEGORY_DEFAULT);
                local.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
                sendBroadcast(local);

                // Keeps a successful save from reaching the error reporting below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);

    }


    /**
     * Updates the field and stores the enum name under "STATUS". It uses the same preferences name
     * as readStatus, in private mode 0. commit writes synchronously, so a component that polls
     * right after sees the new value.
     */
    private void setStatus(PlaylistStatus status) {

        this.status = status;

        SharedPreferences prefs = this.getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager",
                0);

        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if(editor != null) {
                editor.putString("STATUS", status.name());

                editor.commit();
            }
        }

    }


    /**
     * Gives UNKNOWN when no status has been stored yet; stored values are enum names written by
     * setStatus, so valueOf maps them back.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {

        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager",
                0);

        if(prefs != null && prefs.contains("STATUS"))
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));

        return status;

    }


    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }


    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING);
    }


    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * The store is only cancelled when no save is in progress, so a file being written is left to
     * finish. The expander is cancelled whenever it is pending or running.
     */
    @Override
    public void onDestroy() {
        if(status != PlaylistStatus.SAVING) {
            if (fileStore != null) {
                if (fileStore.isPending() || fileStore.isRunning()) {
                    fileStore.state = TaskState.CANCELLED;
                }
            }
        }

        if (expander != null) {
            if (expander.isPending() || expander.isRunning())
                expander.cancel();
        }

        super.onDestroy();
    }


    /**
     * Runs on the worker thread, so a long load or expansion blocks later queued intents but not
     * onStartCommand.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Playlist playlist;

        if (intent != null) {

            final String action = intent.getAction();

            if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.action.LOAD".equals(action)) {

                setStatus(PlaylistStatus.LOADING);
                
                final String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // If the extra is absent the maximum age defaults to 86400000 ms, which is 24
                // hours.
                final long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                
                // A null or empty name is reported as ERROR_LOADING; an empty name still appears
                // as the FILENAME extra, a null one does not.
                if(fileName != null && !"".equals(fileName)) {

                    playlist = loadPlaylist(fileName, maxAge);

                    // Loading counts as cancelled if the service flag is set, or if the store or
                    // an expander left over from an earlier EXPAND reports cancellation.
                    if(!cancelled && (fileStore == null || !fileStore.isCancelled()) && (expander == null || !expander.isCancelled())) {

                        if (playlist != null) {

                            if(playlist != null) {
                                Intent local = new Intent();
                                local.setAction("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                local.addCategory(Intent.CATEGORY_DEFAULT);
                                // Set before the broadcast so receivers calling getCurrentPlaylist
                                // already see the loaded playlist.
                                currentPlaylist = playlist;
                                local.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(local);
                            }
                        }
                        else {
                            // A null playlist leaves currentPlaylist unchanged; the STATUS extra
                            // tells receivers whether it was NOT_FOUND, STALE, ERROR_LOADING or
                            // still LOADING.
                            Intent local = new Intent();
                            local.setAction("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            local.addCategory(Intent.CATEGORY_DEFAULT);
                            local.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                            local.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(local);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }

            } else if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.action.EXPAND".equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // Snapshot of the static field, so a concurrent setCurrentPlaylist cannot change
                // the playlist partway through expansion.
                final Playlist current = currentPlaylist;

                if (current != null) {

                    final String currentPlaylistId = current.getId();

                    final int trackFilesResourceId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int trackTitlesResourceId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int trackDescriptionsResourceId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResourceId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    // True only when the extra asks for it and the name is not "". A null name can
                    // still give true, and savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = ("".equals(fileName)==false &&
                            intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    if(cancelled) {
                        // The service was cancelled - do not bother expanding the playlist
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, current.getId());
                        playlist = null;
                    }
                    else if (current != null) {

                        Resources res = this.getResources();
                        if(res != null) {

                            // The expander is seeded with the current id and name. The chain
                            // copies description, repeat mode, play order and existing tracks
                            // before appending the resource tracks.
                            expander = new PlaylistExpander(current.getId(), current.getName());

                            if(expander != null) {
                                String trackFiles[] = res.getStringArray(trackFilesResourceId);
                                String trackTitles[] = res.getStringArray(trackTitlesResourceId);
                                String trackDescriptions[] = res.getStringArray(trackDescriptionsResourceId);
                                String trackTypes[] = res.getStringArray(trackTypesResourceId);

                                // Generates a list of playlist entries from the string array resources
                                playlist = expander
                                        .setDescription(current.getDescription())
                                        .setRepeatMode(current.getRepeatMode())
                                        .setPlayOrder(current.getPlayOrder())
                                        .setTracks(current.getTracks())
                                        .addTracks(trackFiles, trackTitles, trackDescriptions, trackTypes)
                                        .build();
                            }
                            else
                                playlist = null;
                        }
                        else
                            playlist = null;
                    }
                    else
                        playlist = null;

                    // Cancellation is checked before success, so a cancelled expansion is never
                    // published or saved.
                    if (expander != null && expander.isCancelled()) {

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);

                    } else if (playlist != null) {

                        setStatus(PlaylistStatus.EXPANDED);

                        if (playlist != null) {
                            Intent local = new Intent();
                            local.setAction("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            local.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before the optional save, so savePlaylist writes the
                            // expanded playlist.
                            currentPlaylist = playlist;
                            local.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(local);
                        }

                        if(saveAfterExpanding)
                            savePlaylist(playlist, fileName);

                    } else {

                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.action.SAVE".equals(action)) {

                setStatus(PlaylistStatus.SAVING);

                final String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

                // Saves whatever the static field holds; with no current playlist this ends as
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, fileName);

            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }

    }


    /**
     * Sends one ERROR broadcast carrying the current status field; a null file name or playlist id
     * is left out of the extras.
     */
    private void broadcastError(String fileName, String playlistId) {

        // Notify everyone of the error

        Intent broadcast = new Intent();
        broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());

        if(fileName != null)
            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);

        if(playlistId != null)
            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);

        sendBroadcast(broadcast);

    }


    /**
     * Runs on the main thread as each intent arrives, before it is queued for the worker, so
     * CANCEL can act while a LOAD or EXPAND is still running. stopSelf then leads to onDestroy.
     * The super call still queues the CANCEL intent, which onHandleIntent ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent != null) {
            final String action = intent.getAction();

            if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.action.CANCEL".equals(action)) {

                cancelled = true;

                // The store is marked cancelled by writing its state directly; loadPlaylist and
                // the LOAD branch then see isCancelled.
                if(fileStore != null)
                    fileStore.state = TaskState.CANCELLED;

                if(expander != null)
                    expander.cancel();

                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
