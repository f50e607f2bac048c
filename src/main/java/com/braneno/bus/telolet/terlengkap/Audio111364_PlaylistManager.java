/*
 * Runs as an IntentService that loads, expands and saves a playlist on its worker thread, choosing
 * the work by the action string on each Intent. Each step records a PlaylistStatus both in the
 * instance field and in private SharedPreferences, so the static helpers can read the last status
 * from any context. A loaded or expanded playlist is published through the static currentPlaylist,
 * which EXPAND and SAVE then read, so LOAD or setCurrentPlaylist must run first. Outcomes are
 * reported as broadcasts with CATEGORY_DEFAULT, and a CANCEL action sets flags that the worker
 * checks after each stage.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111364_PlaylistManager extends IntentService
{
	/**
	 * Shared by every instance and thread without locking; it is replaced on a successful LOAD or
	 * EXPAND, or through setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist = null;
	
	/**
	 * Volatile because onStartCommand and onDestroy write these fields on the main thread while
	 * onHandleIntent reads them on the worker thread.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander playlistExpander;
	private volatile boolean cancelled = false;
	/**
	 * Holds the last value written by setStatus; the broadcasts read it for their STATUS extra.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	
	public Audio111364_PlaylistManager()
	{
		super("Audio111364_PlaylistManager");
	}

	
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Returns a playlist only when the load is neither cancelled nor failed and its age is within
	 * maxAge; otherwise it returns null and sets STALE, NOT_FOUND or ERROR_LOADING, or leaves the
	 * caller's LOADING status after a cancel or a failure without an exception.
	 */
	private Playlist loadPlaylist(String filename, long maxAge)
	{
		Playlist playlist = null;
		
		playlistStore = new PlaylistStore();
		if (playlistStore != null)
		{
			try
			{
				// The time is taken before the load, so the time spent loading does not count
				// toward the age.
				long now = System.currentTimeMillis();
				
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed())
				{
					long age = now - playlistStore.timestamp;
					// A maxAge of zero or less turns the age check off, and a negative age, which
					// means the timestamp lies in the future, counts as stale; with maxAge
					// 86,400,000 and a timestamp 90,000,000 ms old, the status becomes STALE.
					if (maxAge > 0 && (age < 0 || age > maxAge))
					{
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e)
			{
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
	
	
	static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		// This preferences name must match the one setStatus writes to.
		SharedPreferences prefs = contextWrapper.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager", MODE_PRIVATE);
		if (prefs != null)
		{
			// The stored string must be a PlaylistStatus constant name, as setStatus writes,
			// because valueOf throws on any other name.
			if (prefs.contains("STATUS"))
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	/**
	 * Needs a non-null playlist and a non-empty filename; invalid arguments and an IOException
	 * both end in ERROR_SAVING and an ERROR broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		boolean ok = false;
		
		if (playlist != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);
			
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null)
			{
				try
				{
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					
					// PLAYLIST_SAVED is sent only after save returned without an exception.
					Intent broadcast = new Intent();
					broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcast);
					
					ok = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
			
		if (!ok)
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	private void setStatus(PlaylistStatus newStatus)
	{
		status = newStatus;
		
		// commit writes synchronously, so the new status is stored before the worker goes on, and
		// getStoredStatus in other components can read it.
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The STATUS extra comes from the status field, so callers set the status before they
	 * broadcast.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcast = new Intent();
		broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
			
		if (filename != null)
			broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		
		sendBroadcast(broadcast);
	}
	
	
	/**
	 * Reads the stored status rather than a live service; onDestroy does not reset it, so a run
	 * that was stopped can leave LOADING or EXPANDING stored.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// The store is not marked cancelled while the status is SAVING, so a save that is under
		// way is left to finish.
		if (status != PlaylistStatus.SAVING)
		{
			if (playlistStore != null)
			{
				if (playlistStore.isPending() || playlistStore.isRunning())
				{
					playlistStore.state = TaskState.CANCELLED;
				}
			}
		}
		
		if (playlistExpander != null)
		{
			if (playlistExpander.isPending() || playlistExpander.isRunning())
			{
				playlistExpander.cancel();
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// Default maximum age is one day, 86,400,000 ms.
				final long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 1000 * 60 * 60 * 24 /* one day */);
				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					final Playlist playlist = loadPlaylist(filename, maxAge);
					
					// Cancellation is checked before the result, so a playlist that did load is
					// discarded if a cancel arrived meanwhile.
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist == null)
					{
						// The STATUS extra carries what loadPlaylist set, such as STALE or
						// NOT_FOUND, so receivers can tell the reason apart.
						final Intent broadcast = new Intent();
						broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
						broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcast);
					}
					else
					{
						if (playlist != null)
						{
							final Intent broadcast = new Intent();
							broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The shared playlist is replaced before the broadcast, so receivers
							// that call getCurrentPlaylist see the new one.
							currentPlaylist = playlist;
							broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}
					}
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				
				final Playlist playlist = currentPlaylist;
				if (playlist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else
				{
					String playlistId = playlist.getId();
					// All four array resource IDs must be supplied; a missing extra yields 0,
					// which names no resource.
					int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					// An empty filename turns saving off; a null filename passes this test, and
					// savePlaylist then reports ERROR_SAVING.
					boolean saveAfter = (!"".equals(filename) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					
					Playlist newPlaylist = null;
					
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					}
					else
					{
						if (playlist != null)
						{
							Resources res = getResources();
							if (res != null)
							{
								playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
								// Copies the current tracks, repeat mode, play order and index,
								// then appends tracks from four parallel string arrays; build may
								// return null, which is handled below.
								if (playlistExpander != null)
									newPlaylist = playlistExpander.setTracks(playlist.getTracks()).setRepeatMode(playlist.getRepeatMode()).setPlayOrder(playlist.getPlayOrder()).withCurrentIndex(playlist.getCurrentIndex()).addTracks(res.getStringArray(filesResId), res.getStringArray(titlesResId), res.getStringArray(descriptionResId), res.getStringArray(trackTypesResId)).build();
							}
						}
					}
					
					// The expander's cancel is checked before the null result, so a cancelled
					// build reports CANCELLED_EXPANDING instead of ERROR_EXPANDING.
					if (playlistExpander != null && playlistExpander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (newPlaylist == null)
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
					else
					{
						setStatus(PlaylistStatus.EXPANDED);
						
						if (newPlaylist != null)
						{
							final Intent broadcast = new Intent();
							broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = newPlaylist;
							broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
							sendBroadcast(broadcast);
						}
						
						// Saving runs only after EXPANDED and its broadcast, and it then moves the
						// status to SAVING.
						if (saveAfter)
							savePlaylist(newPlaylist, filename);
					}
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.action.SAVE".equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				
				// Saves whatever playlist is current; a null playlist ends in ERROR_SAVING.
				final Playlist playlist = currentPlaylist;
				final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, filename);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			// CANCEL is handled here because onHandleIntent runs intents one at a time on the
			// worker, where a cancel would only be seen after the current work finished.
			if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.action.CANCEL".equals(action))
			{
				cancelled = true;
				
				if (playlistStore != null)
					playlistStore.state = TaskState.CANCELLED;
				if (playlistExpander != null)
					playlistExpander.cancel();
				
				stopSelf();
			}
		}
		
		// The cancel Intent is still queued by super, and onHandleIntent ignores it because it
		// matches no action there.
		return super.onStartCommand(intent, flags, startId);
	}
}
