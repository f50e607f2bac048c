/*
 * Runs playlist work on the IntentService worker thread, one intent at a time. It can load a saved
 * playlist if it is recent enough, build an expanded playlist from four string-array resources,
 * and save a playlist to a named file. Each step records a PlaylistStatus both in a field and in
 * private SharedPreferences, so other components can poll it through the static readers. Each step
 * ends by sending a broadcast with the outcome. The playlist passed between steps lives in a
 * static field: load and expand publish it before broadcasting, and expand and save read it.
 * Cancellation arrives through onStartCommand on the main thread and reaches the worker through
 * volatile fields.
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

public class Audio111349_PlaylistManager extends IntentService {

    /**
     * Shared by every instance of the service and by callers of the static accessors, and it
     * outlives any one service instance for as long as the process lives.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written on the worker thread and read on the main thread by onStartCommand and onDestroy,
     * hence volatile; each holds the task of the most recent expand, or of the most recent load or
     * save.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStore storage;
    /**
     * Set only by a cancel intent and never cleared. Once it is set, every later load handled by
     * this instance ends as CANCELLED_LOADING, and every later expand starts with a
     * CANCELLED_EXPANDING error broadcast.
     */
    private volatile boolean cancelled;
    /**
     * In-memory copy of the last status written by setStatus; it supplies the STATUS extra of
     * broadcasts and lets onDestroy spare a save in progress.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Returns UNKNOWN when no status was ever stored; a stored name that matches no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper cw)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = cw.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager",
                Context.MODE_PRIVATE);

        if (prefs != null)
        {
            if (prefs.contains("STATUS"))
            {
                String name = prefs.getString(
                        "STATUS",
                        PlaylistStatus.UNKNOWN.name());

                status = PlaylistStatus.valueOf(name);
            }
        }

        return status;
    }

    /**
     * Each of these helpers reads the persisted status, so it reflects what the service last
     * committed, even when called from another component or after the service has stopped.
     */
    static boolean isExpanding(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);

        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);

        return ((status == PlaylistStatus.LOADING)
            ||  (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);

        return ((status == PlaylistStatus.SAVING)
            ||  (status == PlaylistStatus.EXPANDING));
    }

    /**
     * Uses commit rather than apply, so the value is written synchronously and a readStatus right
     * afterwards sees it.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager",
                Context.MODE_PRIVATE);

        if (prefs != null)
        {
            SharedPreferences.Editor prefsEdit = prefs.edit();

            if (prefsEdit != null)
            {
                prefsEdit.putString("STATUS", status.name());
                prefsEdit.commit();
            }
        }
    }

    /**
     * Intent actions the service dispatches on in onHandleIntent; CANCEL is also intercepted
     * earlier, in onStartCommand.
     */
    static final String ACTION_PREFIX = "com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.action.";
    static final String ACTION_LOAD   = (ACTION_PREFIX + "LOAD");
    static final String ACTION_EXPAND = (ACTION_PREFIX + "EXPAND");
    static final String ACTION_SAVE   = (ACTION_PREFIX + "SAVE");
    static final String ACTION_CANCEL = (ACTION_PREFIX + "CANCEL");

    /**
     * Keys for request and broadcast extras; the resource-id extras read as 0 when absent, and
     * MAX_AGE_MILLISECS defaults to one day.
     */
    static final String EXTRA_PREFIX            = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.";
    static final String EXTRA_FILES_RES_ID      = (EXTRA_PREFIX + "FILES_RES_ID");
    static final String EXTRA_TITLES_RES_ID     = (EXTRA_PREFIX + "TITLES_RES_ID");
    static final String EXTRA_DESCRIPTIONS_RES_ID = (EXTRA_PREFIX + "DESCRIPTIONS_RES_ID");
    static final String EXTRA_TRACK_TYPES_RES_ID  = (EXTRA_PREFIX + "TRACK_TYPES_RES_ID");
    static final String EXTRA_FILENAME            = (EXTRA_PREFIX + "FILENAME");
    static final String EXTRA_STATUS              = (EXTRA_PREFIX + "STATUS");
    static final String EXTRA_PLAYLIST_ID         = (EXTRA_PREFIX + "PLAYLIST_ID");
    static final String EXTRA_SAVE_AFTER_EXPANDING = (EXTRA_PREFIX + "SAVE_AFTER_EXPANDING");
    static final String EXTRA_MAX_AGE_MILLISECS    = (EXTRA_PREFIX + "MAX_AGE_MILLISECS");

    /**
     * Result broadcasts, all sent with CATEGORY_DEFAULT; ERROR carries the status that says which
     * step failed.
     */
    static final String BROADCAST_ACTION_PREFIX = "com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.";

    static final String BROADCAST_PLAYLIST_LOADED = (BROADCAST_ACTION_PREFIX + "broadcast.PLAYLIST_LOADED");
    static final String BROADCAST_PLAYLIST_NOT_LOADED = (BROADCAST_ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED");
    static final String BROADCAST_PLAYLIST_EXPANDED = (BROADCAST_ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED");
    static final String BROADCAST_PLAYLIST_SAVED    = (BROADCAST_ACTION_PREFIX + "broadcast.PLAYLIST_SAVED");
    static final String BROADCAST_ERROR             = (BROADCAST_ACTION_PREFIX + "broadcast.ERROR");
	
    public Audio111349_PlaylistManager() {
        super("Audio111349_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A store is left alone while the status is SAVING so the save can finish; otherwise a pending
     * or running store and any live expander are marked cancelled as the service goes away.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING)
        {
            if (storage != null)
            {
                if (storage.isPending() || storage.isRunning())
                {
                    storage.state = TaskState.CANCELLED;
                }
            }
        }

        if (expander != null)
        {
            if ((expander.isPending()) || (expander.isRunning()))
            {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * Cancellation is checked before the result, so a cancel wins even if a playlist was loaded. A
     * null result sends NOT_LOADED with the status loadPlaylist left: STALE, NOT_FOUND,
     * ERROR_LOADING, or still LOADING when the store reported failure without throwing.
     */
    private void loadAndSetOrNotifyExpand(String filename, long maxAgeMillis)
    {
        Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillis);

        if ((cancelled == true)
        ||  ((storage != null) && (storage.isCancelled() == true))
        ||  ((expander != null) && (expander.isCancelled() == true)))
        {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
        }
        else
        if (loadedPlaylist == null)
        {
            Intent i = new Intent();
            i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
            i.addCategory(Intent.CATEGORY_DEFAULT);

            i.putExtra(EXTRA_STATUS, status.name());
            i.putExtra(EXTRA_FILENAME, filename);

            sendBroadcast(i);
        }
        else
        {
            if (loadedPlaylist != null)
            {
                Intent i = new Intent();
                i.setAction(BROADCAST_PLAYLIST_LOADED);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // Published before the broadcast goes out, so a receiver reading
                // getCurrentPlaylist sees the new playlist.
                Audio111349_PlaylistManager.setCurrentPlaylist(loadedPlaylist);

                i.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(i);
            }
        }
    }

    /**
     * Succeeds only with a playlist and a non-empty file name, returning early after setting SAVED
     * and sending the SAVED broadcast. Any other input, or an IOException from the store, ends as
     * ERROR_SAVING with an error broadcast.
     */
    private void setOrNotifySave(Playlist playlist, String filename)
    {
        if ((playlist != null)
        &&  (filename != null)
        &&  (!"".equals(filename)))
        {
            // SAVING is set before the store is created, so onDestroy, which checks the status,
            // will not cancel this save.
            setStatus(PlaylistStatus.SAVING);
            storage = new PlaylistStore(playlist);

            if (storage == null)
            {
                return;
            }

            try
            {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);

                Intent i = new Intent();
                i.setAction(BROADCAST_PLAYLIST_SAVED);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(i);
                return;
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        Audio111349_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Returns the playlist only when the store finished without being cancelled or failing and the
     * file is young enough; otherwise it returns null and the status gives the reason. A cancelled
     * or failed store leaves the status untouched.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist result = null;
        storage = new PlaylistStore();

        if (storage != null)
        {
            try
            {
                // The clock is read before loading, so the time spent reading the file does not
                // count toward its age.
                long now = System.currentTimeMillis();
                storage.load(this, filename);

                if ((storage.isCancelled() == false) && (storage.isFailed() == false))
                {
                    // For example, with the one-day default of 86,400,000 ms and a file saved 25
                    // hours earlier, fileAge is 90,000,000, which exceeds the limit, so the status
                    // becomes STALE and null is returned. A timestamp later than now gives a
                    // negative age and is also treated as stale.
                    long fileAge = (now - storage.timestamp);

                    // A non-positive maximum age accepts a saved playlist of any age.
                    if ((maxAgeMillis > 0) && ((fileAge < 0) || (fileAge > maxAgeMillis)))
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        result = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException fnfe)
            {
                // FileNotFoundException is a subclass of IOException, so its catch must come
                // first; a missing file becomes NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * Builds a new playlist that keeps the source playlist's id, name, description, modes and
     * current index, and takes its tracks from four string arrays. The id is captured first so
     * every error broadcast can name the playlist.
     */
    private void expandPlaylist(Playlist playlist,
            int filesResId,
            int titlesResId,
			int descriptionsResId,
            int trackTypesResId,
			String filename,
            boolean saveAfterExpanding)
	{
        String expandedPlaylistId = playlist.getId();
        Playlist expandedPlaylist = null;

        if (cancelled == true)
        {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError((String) null, playlist.getId());
        }
        else
        {
            Resources res = this.getResources();

            if (res != null)
            {
                expander = new PlaylistExpander(playlist.getId(), playlist.getName());

                if (expander != null)
                {
                    String[] files = res.getStringArray(filesResId);
                    String[] titles = res.getStringArray(titlesResId);
                    String[] descriptions = res.getStringArray(descriptionsResId);
                    String[] trackTypes = res.getStringArray(trackTypesResId);

                    expandedPlaylist = expander.setDescription(playlist.getDescription())
                        .setRepeatMode(playlist.getRepeatMode())
                        .setPlayOrder(playlist.getPlayOrder())
                        .withCurrentIndex(playlist.getCurrentIndex())
                        .addTracks(files, titles, descriptions, trackTypes)
                        .build();
                }
            }
        }

        // Cancellation is checked after building, so an expander cancelled mid-build discards its
        // result even if build returned one.
        if ((expander != null) && (expander.isCancelled() == true))
        {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError((String) null, expandedPlaylistId);
        }
        else
        if (expandedPlaylist != null)
        {
            setStatus(PlaylistStatus.EXPANDED);

            if (expandedPlaylist != null)
            {
                Intent i = new Intent();
                i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                Audio111349_PlaylistManager.setCurrentPlaylist(expandedPlaylist);

                i.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                sendBroadcast(i);
            }

            // The save runs within this same intent after the EXPANDED broadcast, moving the
            // status on to SAVED or ERROR_SAVING.
            if (saveAfterExpanding == true)
            {
                setOrNotifySave(expandedPlaylist, filename);
            }
        }
        else
        {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError((String) null, expandedPlaylistId);
        }
    }

    /**
     * The status extra is always set, but the file name and playlist id are added only when
     * non-null, so receivers must handle either being absent.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent i = new Intent();
        i.setAction(BROADCAST_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_STATUS, status.name());

        if (filename != null)
        {
            i.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null)
        {
            i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        sendBroadcast(i);
    }

    /**
     * Runs on the main thread when the intent arrives, before it is queued for the worker, so a
     * cancel reaches a store or expander that is already running. Cancelling marks both and then
     * stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
		if (intent != null)
        {
            String action = intent.getAction();

            if (ACTION_CANCEL.equals(action))
            {
                cancelled = true;

                if (storage != null)
                {
                    storage.state = TaskState.CANCELLED;
                }

                if (expander != null)
                {
                    expander.cancel();
                }

                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each branch writes its in-progress status first, so pollers see LOADING, EXPANDING or SAVING
     * while the work runs.
     */
    @Override
    protected void onHandleIntent(Intent intent)
	{
        if (intent != null)
		{
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action))
			{
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day: 1000 × 60 × 60 × 24 = 86,400,000 ms.
                long tempMaxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 60L * 60L * 24L);
                final long maxAgeMillis = tempMaxAgeMillis;

                // A missing or empty file name fails at once with ERROR_LOADING, without touching
                // the store.
                if ((filename == null) || ("".equals(filename)))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else
                {
                    loadAndSetOrNotifyExpand(filename, maxAgeMillis);
				}
            }
            else
		    if (ACTION_EXPAND.equals(action))
			{
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on the playlist published by an earlier load or expand. With
                // none, it fails with ERROR_EXPANDING and an error broadcast carrying neither a
                // file name nor an id.
                Playlist playlist = Audio111349_PlaylistManager.getCurrentPlaylist();

                if (playlist == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String) null, (String) null);
                }
                else
                {
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				    int descriptionsResId= intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			        String filename = intent.getStringExtra(EXTRA_FILENAME);
                    final boolean saveAfterExpanding;

                    // Only an empty name turns saving off here. A null name keeps the extra's
                    // flag, and if that flag is true, setOrNotifySave then rejects the null name
                    // with ERROR_SAVING.
                    if ("".equals(filename))
                    {
                        saveAfterExpanding = false;
                    }
                    else
                    {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

			        expandPlaylist(playlist,
                            filesResId,
                            titlesResId,
				            descriptionsResId,
					        trackTypesResId,
                            filename,
				            saveAfterExpanding);
                }
            }
            else
            if (ACTION_SAVE.equals(action))
			{
                // A null current playlist or a missing file name makes setOrNotifySave report
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = Audio111349_PlaylistManager.getCurrentPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                setOrNotifySave(playlist, filename);
            }
            else
            if (ACTION_CANCEL.equals(action))
			{
                // Do nothing here.
            }
		}
    }
}
