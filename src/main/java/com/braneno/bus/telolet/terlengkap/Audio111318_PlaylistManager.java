/*
 * Runs playlist loading, expansion and saving one request at a time on the worker thread of an
 * IntentService, choosing the job from the intent action (LOAD, EXPAND, SAVE or CANCEL). Each step
 * records a PlaylistStatus in a field and in shared preferences, so the static helpers can report
 * progress to other components without binding to the service. Results go out as broadcasts
 * carrying the filename, status or playlist id. A loaded or expanded playlist is kept in a static
 * field that EXPAND and SAVE later read. CANCEL is acted on in onStartCommand on the main thread,
 * so it can flag work that is already running.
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
 * An {@link IntentService} subclass for handling asynchronous tasks requests in
 * a service on a separate handler thread.
 */
public class Audio111318_PlaylistManager extends IntentService
{
    /**
     * Static, so it outlives each service instance; it is replaced only after a load or expansion
     * succeeds and is the input for EXPAND and SAVE.
     */
    private static Playlist  currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and touch these while
     * onHandleIntent works on the worker thread.
     */
    private volatile PlaylistStore    store;
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent; it is checked after loading and before expanding.
     */
    private volatile boolean cancelRequested;
    /**
     * Kept in step with the stored preference by setStatus; broadcastError and the not-loaded
     * broadcast send its name as the STATUS extra.
     */
    private volatile PlaylistStatus   status;

    public Audio111318_PlaylistManager()
	{
		super("Audio111318_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns a playlist only when the file loads, is not cancelled or failed, and is fresh
	 * enough; otherwise it returns null and the status says why. A maxAge of zero or less turns
	 * off the age check. Example: with maxAge 86400000 and a file saved 25 hours ago, age is
	 * 90000000, which is greater than maxAge, so the status becomes STALE and null is returned; a
	 * negative age from a clock set back is also STALE.
	 */
	private Playlist loadPlaylist(String filename, long maxAge)
	{
	    Playlist playlist = null;

        store = new PlaylistStore();
        if (store == null)
            return null;

        try
        {
            // The time is taken before the load, so time spent reading the file does not count
            // toward the playlist's age.
            long now = System.currentTimeMillis();
            store.load(this, filename);
            // Returns without changing the status, so the caller's LOADING value stays in place.
            if (store.isCancelled() || store.isFailed())
                return null;

            long age = now - store.timestamp;
            if (maxAge > 0 && (age < 0 || age > maxAge))
                setStatus(PlaylistStatus.STALE);
            else
            {
                playlist = store.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
            }
        }
        catch (FileNotFoundException fnfe)
        {
            // Placed ahead of the IOException handler, so a missing file is reported as NOT_FOUND
            // rather than ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException io)
        {
            io.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
	}

	/**
	 * Reads the status saved by setStatus and returns UNKNOWN when the key has never been written;
	 * it works from any ContextWrapper, not only the service.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
	    PlaylistStatus status = PlaylistStatus.UNKNOWN;

        // Mode 0 is MODE_PRIVATE; this preferences name must match the one setStatus writes to.
        SharedPreferences prefs = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager", 0);
        if (prefs != null && prefs.contains("STATUS"))
            status = PlaylistStatus.valueOf(prefs.getString("STATUS",
                                                            PlaylistStatus.UNKNOWN.name()));

        return status;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an ERROR broadcast;
     * otherwise the status goes SAVING, then SAVED with a PLAYLIST_SAVED broadcast, or
     * ERROR_SAVING if the write throws.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if (playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Replacing the shared store field lets onDestroy see the save in progress; onDestroy does
        // not cancel it while the status is SAVING.
        store = new PlaylistStore(playlist);
        if (store == null)
            return;

        try
        {
        	store.save(this, filename);
            setStatus(PlaylistStatus.SAVED);

            Intent bcastIntent = new Intent();
            bcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.PLAYLIST_SAVED");
            bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            bcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(bcastIntent);
        }
        catch (IOException io)
        {
            io.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * commit() writes synchronously, so readStatus in another component sees the new value as soon
     * as this returns.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;

        SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager", 0);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * The STATUS extra comes from the current status field, so callers set the status before
     * calling this.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent bcastIntent = new Intent();
        bcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.ERROR");
        bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        bcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
            bcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
            bcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(bcastIntent);
    }

    static boolean isExpanding(ContextWrapper context)
    {
        PlaylistStatus st = readStatus(context);
        return (st == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus st = readStatus(context);
        return (st == PlaylistStatus.LOADING ||
                st == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus st = readStatus(context);
        return (st == PlaylistStatus.SAVING ||
                st == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate()
    {
    	super.onCreate();
	}

    @Override
    public void onDestroy()
    {
        // A running or pending load is cancelled, but a save is left to finish; the expander is
        // cancelled whatever the status.
        if (status != PlaylistStatus.SAVING && store != null &&
            (store.isRunning() || store.isPending()))
            store.state = TaskState.CANCELLED;

        if (expander != null && (expander.isRunning() || expander.isPending()))
            expander.cancel();

        super.onDestroy();
    }

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.action.LOAD".equals(action))
			{
                // LOADING is stored first, so isLoadingOrExpanding reports true for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				final long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
				                                        86400000L);	// 24 hours default
				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

                Playlist playlist = loadPlaylist(filename, maxAge);
                // Cancellation wins over a non-null result, so a playlist loaded just before
                // CANCEL is dropped and reported as CANCELLED_LOADING.
                if (cancelRequested ||
                    (store != null && store.isCancelled()) ||
                    (expander != null && expander.isCancelled()))
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
                else if (playlist != null)
                {
                    if (playlist != null)
                    {
                    Intent bcastIntent = new Intent();
                    bcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // The static field is set before the broadcast, so receivers calling
                        // getCurrentPlaylist get the new playlist.
                        currentPlaylist = playlist;
                        bcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(bcastIntent);
                    }
                }
                else
                {
					// The STATUS extra gives the reason: STALE, NOT_FOUND or ERROR_LOADING, or
					// still LOADING when the store reported failure without throwing.
					Intent bcastIntent = new Intent();
					bcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					bcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
					bcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(bcastIntent);
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.action.EXPAND".equals(action))
			{
				// Expansion builds on the playlist left by a previous load or expansion and fails
				// at once with ERROR_EXPANDING if there is none.
				setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = currentPlaylist;
                if (playlist == null)
                {
                	setStatus(PlaylistStatus.ERROR_EXPANDING);
                	broadcastError(null, null);
                	return;
                }

            	// The id is taken now so that error broadcasts still carry it after playlist is
            	// set to null.
            	String playlistId = playlist.getId();

                final int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // A null filename passes the empty-string test, so it can still request a save,
                // which savePlaylist then rejects with ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(filename) &&
                		                     intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

            	if (cancelRequested)
            	{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.getId());
					playlist = null;
            	}
            	else
            	{
                    if (playlist != null)
                    {
                        Resources res = getResources();
                        if (res != null)
                        {
                            expander = new PlaylistExpander(playlist.getId(), playlist.getName());
                            if (expander != null)
                            {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                // Copies the description, repeat mode, play order and existing
                                // tracks from the current playlist, then appends one track per
                                // entry of the four resource arrays.
                                playlist = expander.setDescription(playlist.getDescription()).setRepeatMode(playlist.getRepeatMode())
		                                                   .setPlayOrder(playlist.getPlayOrder()).setTracks(playlist.getTracks())
		                                                   .addTracks(files, titles, descriptions, trackTypes)
		                                                   .build();
                            }
                            else
                                playlist = null;
                        }
                        else
                            playlist = null;
                    }
            	}

                // An expander cancelled during building wins over a non-null result.
                if (expander != null && expander.isCancelled())
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                	broadcastError(null, playlistId);
                }
                else if (playlist != null)
                {
                    setStatus(PlaylistStatus.EXPANDED);

					if (playlist != null)
					{
                    Intent bcastIntent = new Intent();
                    bcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						currentPlaylist = playlist;
                        bcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                    sendBroadcast(bcastIntent);
                    }

                    // The save runs after the EXPANDED broadcast, so the status moves EXPANDED,
                    // then SAVING, then SAVED or ERROR_SAVING.
                    if (saveAfterExpanding)
                    	savePlaylist(playlist, filename);
                }
                else
                {
                	setStatus(PlaylistStatus.ERROR_EXPANDING);
                	broadcastError(null, playlistId);
                }
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.action.SAVE".equals(action))
            {
            	// If there is no current playlist, savePlaylist replaces this SAVING with
            	// ERROR_SAVING and broadcasts an error.
            	setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist,
							 intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.action.CANCEL".equals(action))
            {
            	/**
            	 * N.B. nothing to do here. The actual cancellation is done earlier in
            	 * onStartCommand().
            	 */
            }
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
	    // onStartCommand runs on the main thread before the intent is queued, so CANCEL can reach
	    // a store or expander in use on the worker thread; the intent is still passed on and later
	    // reaches onHandleIntent.
	    if (intent != null &&
			"com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.action.CANCEL".equals(intent.getAction()))
	    {
			cancelRequested = true;

            if (store != null)
			    store.state = TaskState.CANCELLED;

            if (expander != null)
		    	expander.cancel();

            stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
