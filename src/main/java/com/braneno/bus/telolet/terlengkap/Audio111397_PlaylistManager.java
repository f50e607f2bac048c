/*
 * Runs playlist load, expand and save jobs on the IntentService worker thread, one queued intent
 * at a time, chosen by the intent's action string, and reports each outcome by broadcast. Every
 * status change is written to shared preferences, so other components can query progress through
 * the static helpers without binding to the service. A loaded or expanded playlist is kept in a
 * static field that later expand and save jobs read. Cancel intents are acted on in onStartCommand
 * on the main thread, which flags the job and stops any PlaylistStore or PlaylistExpander in
 * flight; the worker checks for that when the work returns.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111397_PlaylistManager extends IntentService
{
	private static final String PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager";
	private static final String PREFS_STATUS_KEY = "STATUS";
	private static final String PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String PLAYLIST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.broadcast.ERROR";

	private static final String ACTION_LOAD_PLAYLIST = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL_PLAYLIST = "com.braneno.bus.telolet.terlengkap.Audio111397.PlaylistManager.action.CANCEL";

	private static final String P_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	private static final String P_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	private static final String P_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	private static final String P_MAX_PLAYLIST_AGE_MILLI_SECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String P_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	private static final String P_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	private static final String P_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String P_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String P_SAVE_PLAYLIST_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Static so it outlives each service instance; successful load and expand replace it, expand
	 * and save read it, and other classes reach it through the two accessors below.
	 */
	private static Playlist currentPlaylist;

	// Set to true when a cancel action arrives in onStartCommand.
	private volatile boolean cancelled;

	/**
	 * Written on the worker thread and read on the main thread by onStartCommand and onDestroy, so
	 * volatile makes the latest task visible there for cancelling.
	 */
	private volatile PlaylistStore playlistFile;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status;


	public Audio111397_PlaylistManager()
	{
		super("Audio111397_PlaylistManager");
		// Only the in-memory copy starts as UNKNOWN; preferences keep whatever an earlier instance
		// last wrote until setStatus runs.
		status = PlaylistStatus.UNKNOWN;
	}

	static Playlist getCurrentPlaylist() 
	{
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	/**
	 * Carries the current in-memory status so receivers can tell which kind of failure happened;
	 * the filename and ID extras are left out when null.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(P_STATUS, status.name());
		if (filename != null)
		{
			intent.putExtra(P_FILENAME, filename);
		}
		if (playlistId != null)
		{
			intent.putExtra(P_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}

	/**
	 * Reads the persisted status, not an instance field, so it works from any context even when no
	 * service instance exists; a missing key yields UNKNOWN.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (preferences != null)
		{
			if (preferences.contains(PREFS_STATUS_KEY))
			{
				status = PlaylistStatus.valueOf(preferences.getString(PREFS_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * The age limit is in milliseconds and counts as none when zero or negative. Returns null on
	 * cancel, failure, staleness, a missing file or an IO error; only cancel and failure leave the
	 * status untouched.
	 */
	private Playlist loadPlaylist(String filename, long hoursKill)
	{
		Playlist playlist = null;
		playlistFile = new PlaylistStore();
		
		if (playlistFile != null)
		{
			try
			{
				// Taken before loading, so time spent reading the file doesn't add to the
				// playlist's age.
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);

				if (playlistFile.isCancelled() || playlistFile.isFailed())
				{
					// Loading was cancelled or failed.
				}
				else
				{
					// With the default limit of 86,400,000 and a file saved two hours ago, age is
					// 7,200,000, so the playlist is FRESH; a timestamp in the future gives a
					// negative age and counts as STALE.
					long ageMilliS = now - playlistFile.timestamp;
					if (hoursKill <= 0 || (hoursKill > 0 && ((ageMilliS >= 0 && ageMilliS <= hoursKill))))
					{
						playlist = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
					{
						// The playlist is stale.
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				// Deal with FileNotFoundException first, since it's a subclass
				// of IOException.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
			
		}
		return playlist;
	}
	
	/**
	 * Sets SAVING before the store exists so onDestroy won't cancel this write; null or empty
	 * input ends in ERROR_SAVING plus an error broadcast without touching any file.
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

		playlistFile = new PlaylistStore(playlist);
		
		if (playlistFile != null)
		{
			try
			{
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				Intent intent = new Intent();
				intent.setAction(PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(P_FILENAME, filename);
				sendBroadcast(intent);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * commit writes synchronously, so the new status is stored before any broadcast sent after
	 * this call and receivers calling getStatus see it.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor prefsEditor = preferences.edit();
			if (prefsEditor != null)
			{
				prefsEditor.putString(PREFS_STATUS_KEY, status.name());
				prefsEditor.commit();
			}
		}
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * Runs on the main thread as soon as the intent arrives, before it is queued, so a cancel can
	 * reach a job that is already busy on the worker. The intent is still passed on and queued,
	 * but onHandleIntent does nothing with it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			if (ACTION_CANCEL_PLAYLIST.equals(action))
			{
				cancelled = true;
				if (playlistFile != null)
				{
					playlistFile.state = TaskState.CANCELLED;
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
	
    @Override
	public void onDestroy()
	{
		// A save in progress is never cancelled
		if (status != PlaylistStatus.SAVING && playlistFile != null)
		{
			// Only tasks that are pending or running are cancelled; finished ones are left as they
			// are.
			if (playlistFile.isPending() || playlistFile.isRunning())
			{
				playlistFile.state = TaskState.CANCELLED;//playlist is reading or writing: cancel
			}
		}
		
		if (expander != null)
		{
			if (expander.isPending() || expander.isRunning())
			{
				expander.cancel();
			}
		}
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null) // Otherwise there's nothing to do!
		{
			final String action = intent.getAction();

			if (ACTION_LOAD_PLAYLIST.equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				Playlist playlist = null;
				String filename = intent.getStringExtra(P_FILENAME);
				// The default limit is one day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
				long hoursKill = intent.getLongExtra(P_MAX_PLAYLIST_AGE_MILLI_SECS, 24 * 60 * 60 * 1000);
				
				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					playlist = loadPlaylist(filename, hoursKill);
					
					// Checked before the null test so a cancelled load reports CANCELLED_LOADING
					// rather than PLAYLIST_NOT_LOADED; the expander may remain from an earlier
					// expand job on this instance.
					if (cancelled
							|| ((playlistFile != null && playlistFile.isCancelled())
									|| (expander != null && expander.isCancelled())))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null)
					{
						if (playlist != null)
						{
							// Indicate that the playlist has been loaded.
							Intent intent1 = new Intent();
							intent1.setAction(PLAYLIST_LOADED);
							intent1.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers can fetch it through
							// getCurrentPlaylist.
							currentPlaylist = playlist; // Keep it in here
							intent1.putExtra(P_FILENAME, filename);
	
							sendBroadcast(intent1);
						}
					}
					else
					{
						// The playlist could not be loaded.
						Intent intent1 = new Intent();
						intent1.setAction(PLAYLIST_NOT_LOADED);
						intent1.addCategory(Intent.CATEGORY_DEFAULT);
						// The status gives the reason, such as NOT_FOUND, STALE or ERROR_LOADING.
						intent1.putExtra(P_STATUS, status.name());
						intent1.putExtra(P_FILENAME, filename);
	
						sendBroadcast(intent1);
					}
				}
			}
			else if (ACTION_EXPAND_PLAYLIST.equals(action))
			{
				Playlist playlist = null;
				String playlistId = null;
				int filesResId = 0;
				int titlesResId = 0;
				int descriptionsResId = 0;
				int trackTypesResId = 0;
				String filename = "";
				boolean savePlaylistAfterExpanding = false;

				setStatus(PlaylistStatus.EXPANDING);
				// Expansion builds on the playlist from a previous load or expand; with none, it
				// fails with ERROR_EXPANDING and no filename or ID.
				Playlist originalPlaylist = currentPlaylist;

				if (originalPlaylist != null)
				{
					playlistId = originalPlaylist.getId();

					// Each ID is passed unchanged to getStringArray, so callers must supply all
					// four as string-array resources.
					filesResId = intent.getIntExtra(P_FILES_RES_ID, 0);
					titlesResId = intent.getIntExtra(P_TITLES_RES_ID, 0);
					descriptionsResId = intent.getIntExtra(P_DESCRIPTIONS_RES_ID, 0);
					trackTypesResId = intent.getIntExtra(P_TRACK_TYPES_RES_ID, 0);
					filename = intent.getStringExtra(P_FILENAME);
					
					// A missing filename is null, passes this test and can still request a save,
					// which savePlaylist then turns into ERROR_SAVING.
					if (!"".equals(filename))
					{
						savePlaylistAfterExpanding = intent.getBooleanExtra(P_SAVE_PLAYLIST_AFTER_EXPANDING, false);
					}

					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylist.getId());
					}
					else
					{
						Resources resources = getResources();
						if (resources != null)
						{
							expander = new PlaylistExpander(originalPlaylist.getId(), originalPlaylist.getName());
							if (expander != null)
							{
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);

								// Copies repeat mode, description, existing tracks and play order
								// from the original, then appends the tracks described by the four
								// resource arrays.
								playlist = expander
										.setRepeatMode(originalPlaylist.getRepeatMode())
										.setDescription(originalPlaylist.getDescription())
										.setTracks(originalPlaylist.getTracks())
										.setPlayOrder(originalPlaylist.getPlayOrder())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					
					// The expander can be cancelled from onStartCommand while build runs, so a
					// non-null result is ignored in that case.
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
							// Indicate that the playlist has been expanded.
							Intent intent1 = new Intent();
							intent1.setAction(PLAYLIST_EXPANDED);
							intent1.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaces the shared playlist before broadcasting, as the load path
							// does.
							currentPlaylist = playlist; // Keep it in here
							intent1.putExtra(P_PLAYLIST_ID, playlist.getId());

							sendBroadcast(intent1);
						}
						
						// Runs after the expanded broadcast, so the status goes from EXPANDED to
						// SAVING, then to SAVED or ERROR_SAVING.
						if (savePlaylistAfterExpanding)
						{
							// Save the playlist
							savePlaylist(playlist, filename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE_PLAYLIST.equals(action))
			{
				// The shared playlist is saved as it stands; if none is set, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				// Assume the current playlist is the one to save
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(P_FILENAME);
				
				savePlaylist(playlist, filename);
			}
			else if (ACTION_CANCEL_PLAYLIST.equals(action))
			{
				// Handled in onStartCommand.
			}
		}
	}
}
