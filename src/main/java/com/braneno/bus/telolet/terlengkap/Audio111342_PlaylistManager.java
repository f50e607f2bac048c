/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread.
 * Results go into a static field that other code reads and replaces through the static accessors.
 * Each step's status is kept both in memory and in shared preferences, so other components can
 * poll it through the static isXxx helpers without an instance. Outcomes are announced as
 * broadcasts. CANCEL is acted on in onStartCommand on the main thread, which flips volatile flags
 * that the worker checks once a job returns. EXPAND and SAVE work on the current playlist, so a
 * LOAD or setCurrentPlaylist must come first.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111342_PlaylistManager extends IntentService {

	/**
	 * Static, so it outlives each service instance; LOAD and EXPAND replace it, and EXPAND and
	 * SAVE read it. It stays null until a load succeeds or setCurrentPlaylist is called.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile because onStartCommand, on the main thread, sets its state to CANCELLED while
	 * onHandleIntent may still be using it on the worker thread.
	 */
	private volatile PlaylistStore loader;
	private volatile PlaylistExpander expander;
	/**
	 * Set by a CANCEL start command and never reset here, so it stays true for the rest of this
	 * service instance.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last value passed to setStatus; the error and not-loaded broadcasts
	 * take their STATUS extra from it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * Returns the stored playlist only if it is fresh, otherwise null. Example: with maxAgeMillis
	 * 86400000 and a timestamp 90000000 ms before now, age exceeds the limit, so the status is
	 * STALE and null is returned. A maxAgeMillis of zero or less turns the check off. A timestamp
	 * later than now gives a negative age, which counts as stale.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis)
	{
		Playlist result = null;

		loader = new PlaylistStore();
		
		if (loader != null)
		{
			try
			{
				// Taken before load, so age is measured from the moment the load started.
				final long now = System.currentTimeMillis();
				
				loader.load(this, filename);
				
				// A cancelled or failed load sets no status here, so the caller's LOADING stays in
				// place and null is returned.
				if (!loader.isCancelled() && !loader.isFailed())
				{
					final long age = now - loader.timestamp;
					if (maxAgeMillis <= 0 ||
						(age >= 0 && age <= maxAgeMillis))
					{
						result = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
						setStatus(PlaylistStatus.STALE);
				}
			}
			catch (FileNotFoundException e)
			{
				// A missing file is reported as NOT_FOUND, apart from other I/O errors.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return result;
	}

	/**
	 * Reads the preferences file that setStatus writes and returns UNKNOWN when no status has been
	 * stored. valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
	 * constant name.
	 */
	static PlaylistStatus readStatus(final ContextWrapper contextWrapper)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		// Must match the name used in setStatus, or the two will not share a status.
		final String sharedPrefsName = "com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager";
		
		final SharedPreferences sharedPrefs =
			contextWrapper.getSharedPreferences(sharedPrefsName, 0);
		
		if (sharedPrefs != null &&
			sharedPrefs.contains("STATUS"))
		{
			result = PlaylistStatus.valueOf(
				sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return result;
	}

	static void setCurrentPlaylist(final Playlist playlist)
	{
		Audio111342_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * A null playlist, or a null or empty filename, gives ERROR_SAVING and an error broadcast
	 * without a playlist id. On success the status becomes SAVED and PLAYLIST_SAVED carries the
	 * filename.
	 */
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		if (playlist == null ||
			filename == null ||
			"".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else
		{
			setStatus(PlaylistStatus.SAVING);
			
			loader = new PlaylistStore(playlist);
			
			if (loader == null)
			{
				return;
			}
			else
			{
				try
				{
					loader.save(this, filename);
	
					setStatus(PlaylistStatus.SAVED);
					
					final Intent playlistSavedIntent = new Intent();
					playlistSavedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_SAVED");
					playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					playlistSavedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(playlistSavedIntent);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * commit() writes synchronously, so a readStatus call made after this returns sees the new
	 * value.
	 */
	private void setStatus(final PlaylistStatus playlistStatus)
	{
		status = playlistStatus;
		final String sharedPrefsName = "com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager";
		final SharedPreferences sharedPrefs = getSharedPreferences(sharedPrefsName, 0);
		if (sharedPrefs != null)
		{
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null)
			{
				editor.putString("STATUS", playlistStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * FILENAME and PLAYLIST_ID are added only when non-null, so receivers must allow for either
	 * one to be absent.
	 */
	private void broadcastError(
		final String filename,
		final String playlistId)
	{
		final Intent playlistManagerIntent = new Intent();
		playlistManagerIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.ERROR");
		playlistManagerIntent.addCategory(Intent.CATEGORY_DEFAULT);
		playlistManagerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			playlistManagerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			playlistManagerIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(playlistManagerIntent);
	}

	/**
	 * This helper and the two below read the persisted status, not the instance field, so they
	 * work from any ContextWrapper.
	 */
	static boolean isExpanding(final ContextWrapper contextWrapper)
	{
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper)
	{
		PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.LOADING ||
			playlistStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper)
	{
		PlaylistStatus playlistStatus = readStatus(contextWrapper);
		return (playlistStatus == PlaylistStatus.SAVING ||
			playlistStatus == PlaylistStatus.EXPANDING);
	}

	public Audio111342_PlaylistManager()
	{
		super("Audio111342_PlaylistManager");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// A save in progress is left to finish; a load or expansion that is pending or running is
		// marked cancelled.
		if (status != PlaylistStatus.SAVING &&
			loader != null &&
			(loader.isPending() || loader.isRunning()))
		{
			loader.state = TaskState.CANCELLED;
		}
		if (expander != null &&
			(expander.isPending() || expander.isRunning()))
			expander.cancel();
		
		super.onDestroy();
	}

	/**
	 * IntentService calls this on its worker thread, one queued intent at a time, in the order
	 * they arrived.
	 */
	@Override
	protected void onHandleIntent(final Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				final String filename = 
					intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// With no extra, the maximum age is 86400000 ms, which is 24 hours.
				final long maxAgeMs =
					intent.getLongExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				if (filename == null ||
					"".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					final Playlist playlist = loadPlaylist(filename, maxAgeMs);
					
					// Checked after loadPlaylist returns, because a CANCEL can arrive through
					// onStartCommand while the load is running.
					if (!cancelled &&
						(loader == null || !loader.isCancelled()) &&
						(expander == null || !expander.isCancelled()))
					{
						if (playlist != null)
						{
							if (playlist != null)
							{
								final Intent playlistLoadedIntent = new Intent();
								playlistLoadedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_LOADED");
								playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Set before the broadcast, so receivers that call
								// getCurrentPlaylist see the new playlist.
								Audio111342_PlaylistManager.currentPlaylist = playlist;
								playlistLoadedIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(playlistLoadedIntent);
							}
						}
						else
						{
							// Covers stale, not-found, I/O-error and failed loads. The STATUS
							// extra tells them apart, and after a cancelled or failed load it is
							// still LOADING.
							final Intent playlistNOTLoadedIntent = new Intent();
							playlistNOTLoadedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							playlistNOTLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							playlistNOTLoadedIntent.putExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
							playlistNOTLoadedIntent.putExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(playlistNOTLoadedIntent);
						}
					}
					else
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				
				// Snapshot of the static field, so a setCurrentPlaylist call during expansion does
				// not change the source.
				final Playlist sourcePlaylist = currentPlaylist;
				
				Playlist playlist = null;
				
				if (sourcePlaylist != null)
				{
					final String playlistId = sourcePlaylist.getId();
					
					// Each resource id defaults to 0 when its extra is absent;
					// Resources.getStringArray throws NotFoundException for an id that does not
					// exist.
					final int filesResId =
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId =
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId =
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId =
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename =
						intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					// A null filename still passes this check, since "".equals(null) is false;
					// savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) &&
						intent.getBooleanExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourcePlaylist.getId());
					}
					else if (sourcePlaylist != null)
					{
						final Resources resources = getResources();
						if (resources != null)
						{
							expander = new PlaylistExpander(sourcePlaylist.getId(), sourcePlaylist.getName());
		
							if (expander != null)
							{
								final String[] fileNames = resources.getStringArray(filesResId);
								final String[] trackTitles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Carries the source's description, repeat mode, play order and
								// current index over to the new playlist, then adds tracks from
								// the four parallel resource arrays.
								playlist =
									expander
									.setDescription(sourcePlaylist.getDescription())
									.setRepeatMode(sourcePlaylist.getRepeatMode())
									.setPlayOrder(sourcePlaylist.getPlayOrder())
									.withCurrentIndex(sourcePlaylist.getCurrentIndex())
									.addTracks(fileNames, trackTitles, descriptions, trackTypes)
									.build();
							}
						}
					}
					
					// A cancel that reached the expander through onStartCommand wins, even if a
					// playlist was built.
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
							final Intent playlistExpandedIntent = new Intent();
							playlistExpandedIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							Audio111342_PlaylistManager.currentPlaylist = playlist;
							playlistExpandedIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(playlistExpandedIntent);
						}
						
						// Runs on the same worker thread after the broadcast, so the status moves
						// from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
						if (saveAfterExpanding)
							savePlaylist(playlist, filename);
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
			else if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.action.SAVE".equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				
				// Saves whatever LOAD, EXPAND or setCurrentPlaylist left behind; if nothing is
				// there, the save ends in ERROR_SAVING.
				final Playlist playlist = currentPlaylist;
				
				final String filename = 
					intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

				savePlaylist(playlist, filename);
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.action.CANCEL".equals(action))
			{
				// cancelling is handled in onStartCommand
			}
		}
	}

	/**
	 * Runs on the main thread before the intent is queued, so CANCEL takes effect while an earlier
	 * intent is still being handled. The CANCEL intent is still passed to super, and
	 * onHandleIntent later ignores it.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		if (intent != null &&
			"com.braneno.bus.telolet.terlengkap.Audio111342.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
			cancelled = true;
			if (loader != null)
				loader.state = TaskState.CANCELLED;
			if (expander != null)
				expander.cancel();
			// The stop request leads to onDestroy, which cancels the tasks again if they are still
			// pending or running.
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
