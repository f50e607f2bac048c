package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>
 * An {@link android.app.IntentService} subclass for handling asynchronous task
 * requests in a service on a separate handler thread.
 * </p>
 *
 */
public class Audio111316_PlaylistManager extends IntentService {

    public Audio111316_PlaylistManager() {
        super("Audio111316_PlaylistManager");
    }

    private static Playlist currentPlaylist;

    private volatile PlaylistStore storage;

    private volatile PlaylistExpander expander;

    private volatile boolean cancelled;

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Gets the playlist that is loaded and ready to be played.
     *
     * @return Returns the object that represents the playlist.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Sets the playlist that is loaded and ready to be played.
     *
     * @param playlist The object that represents the playlist.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Checks whether a Playlist Expander task is running in this playlist manager.
     *
     * @param context The context with which to access shared preferences. (Typically
     *                will be either an {@link android.app.Activity} or a
     *                {@link android.app.Service}.)
     * @return Returns true if the Playlist Expander task is running; false
     * otherwise.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Checks whether a Playlist Loader or Playlist Expander task is running in
     * this playlist manager.
     *
     * @param context The context with which to access shared preferences. (Typically
     *                will be either an {@link android.app.Activity} or a
     *                {@link android.app.Service}.)
     * @return Returns true if the Playlist Loader or Playlist Expander task is
     * running; false otherwise.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);

        return (status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING);
    }

    /**
     * Checks whether a Playlist Storage or Playlist Expander task is running in
     * this playlist manager.
     *
     * @param context The context with which to access shared preferences. (Typically
     *                will be either an {@link android.app.Activity} or a
     *                {@link android.app.Service}.)
     * @return Returns true if the Playlist Storage or Playlist Expander task is
     * running; false otherwise.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);

        return (status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING);
    }

    /**
     * @param context The context with which to access shared preferences. (Typically
     *                will be either an {@link android.app.Activity} or a
     *                {@link android.app.Service}.)
     * @return The playlist task status.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        //~ Get access to shared preferences from the calling context.

        SharedPreferences sp = context.getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager", MODE_PRIVATE);
        if (sp != null && sp.contains("STATUS")) {
            String statusName = sp.getString(
                    "STATUS",
                    PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }

        return status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        //~ Cancel any playlist operations currently in progress to prevent
        //~ orphaned threads.

        if (status != PlaylistStatus.SAVING &&
                storage != null && (storage.isPending() || storage.isRunning())) {
            storage.state = TaskState.CANCELLED;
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

            if ("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.action.LOAD".equals(action)) {

                //~ Loads a playlist to memory.

                setStatus(PlaylistStatus.LOADING);

                String in = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                final long maxAgeMillisecs = intent.getLongExtra(
                        "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                Playlist playlist = null;
                if (in != null && !"".equals(in)) {
                    playlist = loadPlaylist(in, maxAgeMillisecs);

                    if (cancelled || (storage != null && storage.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(in, null);
                    }
                    else if (playlist != null) {
                        broadcastPlaylistLoaded(in, playlist);
                    }
                    else {
                        broadcastPlaylistNotLoaded(in);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(in, null);
                }

            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.action.EXPAND".equals(action)) {

                //~ Expands a playlist to get the latest files, titles, and
                //~ descriptions.

                setStatus(PlaylistStatus.EXPANDING);

                Playlist oldList = Audio111316_PlaylistManager.getCurrentPlaylist();

                //~ Get source playlist.

                if (oldList != null) {
                    Playlist playlist = null;
                    String oldId = oldList.getId();

                    //~ Get the ids of the resource arrays to expand the playlist with.

                    final int filesResId = intent.getIntExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    //~ Check save option.

                    String out = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                    boolean save = !"".equals(out) && intent.getBooleanExtra(
                            "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    //~ Expand the list.

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, oldList.getId());
                    }
                    else if (oldList != null) {
                        Resources r = getResources();
                        if (r != null) {
                            expander = new PlaylistExpander(oldList.getId(), oldList.getName());
                            if (expander != null) {
                                String[] files = r.getStringArray(filesResId);
                                String[] titles = r.getStringArray(titlesResId);
                                String[] descs = r.getStringArray(descriptionsResId);
                                String[] types = r.getStringArray(trackTypesResId);

                                // @formatter:off
                                playlist = expander.setDescription(oldList.getDescription()).
                                        setRepeatMode(oldList.getRepeatMode()).
                                        setPlayOrder(oldList.getPlayOrder()).
                                        setTracks(oldList.getTracks()).
                                        addTracks(files, titles, descs, types).
                                        build();
                                // @formatter:on
                            }
                        }
                    }

                    //~ Report the result of the expansion task.

                    if (expander != null && expander.isCancelled() == true) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, oldId);
                    }
                    else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        broadcastPlaylistExpanded(playlist, save, out);
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String) null, oldId);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String) null, (String) null);
                }

            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.action.SAVE".equals(action)) {

                //~ Save a playlist to storage.

                setStatus(PlaylistStatus.SAVING);

                Playlist playlist = Audio111316_PlaylistManager.getCurrentPlaylist();
                String out = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

                savePlaylist(playlist, out);

            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.action.CANCEL".equals(action)) {

                //~ Cancelling is handled in onStartCommand().

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.action.CANCEL"
                .equals(intent.getAction())) {
            cancelled = true;

            //~ Cancel any playlist operations currently in progress to prevent
            //~ orphaned threads.
            //~
            //~ Done here because onHandleIntent() only sees the cancel intent
            //~ after the running task has finished.

            if (storage != null) {
                storage.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }

            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loads a playlist.
     *
     * @param filename     The path to the file that contains the playlist info.
     * @param maxAgeMillis The maximum age (in milliseconds) of the playlist file to load.
     * @return Returns the object that represents the playlist.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        storage = new PlaylistStore();
        if (storage != null) {
            try {
                long now = System.currentTimeMillis();

                //~ Load playlist file if under the specified age.

                storage.load(this, filename);
                if (!storage.isCancelled() && !storage.isFailed()) {
                    long age = now - storage.timestamp;
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Saves the specified playlist.
     *
     * @param playlist The object that represents the playlist.
     * @param filename The full pathname that the playlist will be written to.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            storage = new PlaylistStore(playlist);
            if (storage == null) {
                return;
            }

            try {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Sets the playlist task status.
     *
     * @param newStatus The current playlist task status.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;

        SharedPreferences sp = this.getSharedPreferences(
                "com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager", MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

    //--------------------------------------------------------------------------

    //~ PlaylistManager Broadcast Implementations.

    /**
     * Prepares and broadcasts an intent that reports the status of the playlist
     * loader.
     *
     * @param filename The filename that's specified in the load action intent message.
     * @param playlist The playlist object that was loaded from the playlist file.
     */
    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.PLAYLIST_LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        currentPlaylist = playlist; // receivers fetch the playlist from here.
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);

        sendBroadcast(intent);
    }

    /**
     * Prepares and broadcasts an intent that reports the status of playlist
     * loader.
	 *
	 * @param filename The filename that's specified in the action intent.
     */
    private void broadcastPlaylistNotLoaded(String filename) {
        Intent intent = new Intent();

        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);

        sendBroadcast(intent);
    }

    /**
     * Prepares and broadcasts an intent that reports that the playlist was
     * expanded, then saves it if requested.
     *
     * @param newList         The updated playlist that was expanded from the original playlist.
     * @param saveAfterExpand Whether the 'save updated playlist' option was specified
     *                        in the 'expand playlist' action intent.
     * @param out             The output filename that's specified in the 'expand playlist'
     *                        action intent.
     */
    private void broadcastPlaylistExpanded(Playlist newList,
                                           boolean saveAfterExpand, String out) {
        if (newList != null) {
            Intent intent = new Intent();

            intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            currentPlaylist = newList; // receivers fetch the playlist from here.
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", newList.getId());

            sendBroadcast(intent);
        }

        if (saveAfterExpand) {
            savePlaylist(newList, out);
        }
    }

    /**
     * Prepares and broadcasts an intent that reports that the playlist was
     * saved.
     *
     * @param out The output filename that's specified in the FILENAME extra of
     *            the Save Playlist intent.
     */
    private void broadcastPlaylistSaved(String out) {
        Intent intent = new Intent();

        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", out);

        sendBroadcast(intent);
    }

    /**
     * Prepares and broadcasts an intent for reporting an error or cancelled
     * operation that's occurred in the playlist manager.
     *
     * @param filename The filename that's specified in the action intent.
     * @param playlistId The playlist id that's specified in the action intent.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();

        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }

        sendBroadcast(intent);
    }
}
