/*
 * Loads, expands and saves a playlist on the service's worker thread, keeping the result in a
 * static current-playlist slot and reporting each outcome by broadcast. Every status change goes
 * both to a volatile field and to private SharedPreferences, so the static query helpers can read
 * the last stored status from any context. LOAD reads a file and keeps it only when it is fresh
 * enough. EXPAND needs a current playlist already set, for example by an earlier LOAD, and can
 * chain into a save. SAVE writes the current playlist, and CANCEL is acted on in onStartCommand by
 * setting flags that the worker checks.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111389_PlaylistManager extends IntentService {

	/**
	 * Static, so one playlist is shared by every intent this service handles and by callers of
	 * getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Volatile because onStartCommand and onDestroy read these fields on the main thread while the
	 * worker thread replaces them.
	 */
	private volatile PlaylistStore storage;
	private volatile PlaylistExpander expander;
	
	/**
	 * Set by a CANCEL intent and checked by the LOAD and EXPAND handling.
	 */
	private volatile boolean cancelled;
	
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	static Playlist getCurrentPlaylist() {
		return Audio111389_PlaylistManager.currentPlaylist;
	}
	
	/**
	 * Returns null unless the file loads without being cancelled or failing and is fresh. Example:
	 * with a max age of 86,400,000 ms and a file stamped 25 hours ago, age is 90,000,000, so
	 * status becomes STALE and null is returned. A max age of zero or less turns the age check
	 * off, and a negative age (timestamp after now) is rejected. If the store reports cancelled or
	 * failed without throwing, the status stays as the caller set it.
	 */
	private Playlist loadPlaylist(String filename, long maxPlaylistAgeMillis) {
		Playlist playlist = null;
		storage= new PlaylistStore();
		if (storage != null) {
			try {
				// Taken before loading, so the time spent reading does not count toward the file's
				// age.
				long now = System.currentTimeMillis();
				storage.load(this, filename);
				boolean validFile = !storage.isCancelled() && !storage.isFailed();
				if (validFile) {
					// Check freshness of playlist file
					long age = now - storage.timestamp;
					if ( (maxPlaylistAgeMillis <=0) || 
							((age >= 0) && (age <= maxPlaylistAgeMillis)) ) {
						playlist = storage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException ffe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			} 
		}
		
		return playlist;
	}

	/**
	 * Reads the stored status, not the field, so it works without the service instance. It returns
	 * UNKNOWN when nothing was ever stored, and Enum.valueOf throws if the stored text is not a
	 * PlaylistStatus name.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		final SharedPreferences statusPrefs = context.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager", MODE_PRIVATE);
		if (statusPrefs != null && statusPrefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(statusPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audio111389_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename skips straight to ERROR_SAVING and an error
	 * broadcast. On success it returns early, so the error path at the end runs only on failure.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ( (playlist != null) &&
				(filename != null) &&
				!"".equals(filename) ) {
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStore(playlist);
			if (storage != null) {
				try {
					storage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					// Broadcast save success message
					final Intent intent = new Intent();
					intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intent);
					return;
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		sendErrorBroadcast(filename, null);		
	}

	/**
	 * commit writes synchronously, so the stored status is already updated when this returns and
	 * getStatus callers see it.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// Save status
		final SharedPreferences statusPrefs = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager", MODE_PRIVATE);
		if (statusPrefs != null) {
			final SharedPreferences.Editor editor = statusPrefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The broadcast carries the current status name, so callers set the status before calling
	 * this.
	 */
	private void sendErrorBroadcast(String filename, String playlistTitle) {
		final Intent intent = new Intent();
		intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.ERROR");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistTitle != null) {
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistTitle);
		}
		sendBroadcast(intent);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return ( (status == PlaylistStatus.LOADING) ||
					(status == PlaylistStatus.EXPANDING) );
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return ( (status == PlaylistStatus.SAVING) ||
					(status == PlaylistStatus.EXPANDING) );
	}

	public Audio111389_PlaylistManager() {
		super("Audio111389_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * An unfinished store task is marked cancelled unless a save is in progress, so a running save
	 * is not interrupted by teardown.
	 */
	@Override
	public void onDestroy() {
		// Cancel a possibly incomplete operation unless it is a save
		if ( (status != PlaylistStatus.SAVING) &&
				(storage != null) &&
				(storage.isPending() || storage.isRunning()) ) {
			storage.state = TaskState.CANCELLED;
		}
		if	( (expander != null) &&
				(expander.isPending() || expander.isRunning()) ) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * IntentService delivers queued intents one at a time on a worker thread, so these branches
	 * never run at the same time.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String action;
		String filename;
		boolean saveAfterExpanding = false;
		
		if (intent != null) 
		{
			action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// The default max age is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
				long maxPlaylistAgeMillis = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);

				if	(	(filename != null) &&
						!"".equals(filename)	) {
					Playlist playlist = loadPlaylist(filename, maxPlaylistAgeMillis);
					
					// Cancelled / error / playlist not found?
					boolean cancelledOrErrorLoading = cancelled ||
														(storage != null && storage.isCancelled()) ||
														(expander != null && expander.isCancelled());
					// A null playlist without cancellation sends PLAYLIST_NOT_LOADED with whatever
					// status loadPlaylist left, such as STALE, NOT_FOUND or ERROR_LOADING.
					if	( cancelledOrErrorLoading || (playlist == null) ) {
						// Broadcast error message
						if (!cancelledOrErrorLoading) {
							final Intent msgintent = new Intent();
							msgintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							msgintent.addCategory("android.intent.category.DEFAULT");
							msgintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name()); // Already set
							msgintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(msgintent);
						} else {
							setStatus(PlaylistStatus.CANCELLED_LOADING);
							sendErrorBroadcast(filename, null);		
						}
					}
					else	{// Broadcast success message
						if (playlist != null) {
							final Intent msgintent = new Intent();
							msgintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_LOADED");
							msgintent.addCategory("android.intent.category.DEFAULT");
							// The current playlist is set before broadcasting, so receivers that
							// call getCurrentPlaylist see the new one.
							setCurrentPlaylist(playlist);
							msgintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(msgintent);
						}
					}
				} else { // Bad filename
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(filename, null);		
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist current_playlist = getCurrentPlaylist();
				
				String currentlyExpandingPlaylistTitle = null;
				Playlist expandedPlaylist = null;
				if(current_playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, null);
				} else {
					currentlyExpandingPlaylistTitle = current_playlist.getId();
					
					// Missing extras default to 0, which is not a valid resource id, so callers
					// must supply all four array ids for getStringArray to succeed.
					final int filesResID = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResID = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResID = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResID = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					// A null filename passes this test, because "".equals(null) is false.
					// savePlaylist then rejects it and reports ERROR_SAVING.
					if	(	!"".equals(filename)	&&
							intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false) ) {
						saveAfterExpanding = true;
					}
	
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, current_playlist.getId());
					} else if (current_playlist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(current_playlist.getId(), current_playlist.getName());
							if (expander != null) {
								Playlist tempExpandedPlaylist = null;
								final String[] files = resources.getStringArray(filesResID);
								final String[] titles = resources.getStringArray(titlesResID);
								final String[] descriptions = resources.getStringArray(descriptionsResID);
								final String[] trackTypes = resources.getStringArray(trackTypesResID);
								// Builds a new playlist that keeps the current tracks, repeat
								// mode, play order and index, then appends the tracks from the
								// four parallel resource arrays.
								tempExpandedPlaylist = expander
														.setTracks(current_playlist.getTracks())
														.setRepeatMode(current_playlist.getRepeatMode())
														.setPlayOrder(current_playlist.getPlayOrder())
														.withCurrentIndex(current_playlist.getCurrentIndex())
														.addTracks(files, titles, descriptions, trackTypes)
														.build();
								expandedPlaylist = tempExpandedPlaylist;
							}
						}
					}
					
					// Check if cancelled
					if ( (expander != null) && expander.isCancelled() ) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, currentlyExpandingPlaylistTitle);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Broadcast success message
						if (expandedPlaylist != null) {
							final Intent msgintent = new Intent();
							msgintent.setAction("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							msgintent.addCategory("android.intent.category.DEFAULT");
							// Set before broadcasting, for the same reason as in LOAD, so the save
							// that follows and any receivers use the expanded playlist.
							setCurrentPlaylist(expandedPlaylist);
							msgintent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(msgintent);
						}
						
						// Save after expanding if requested
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						sendErrorBroadcast(null, currentlyExpandingPlaylistTitle);
					}
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.action.SAVE".equals(action)) {
				// savePlaylist sets SAVING again when its inputs are valid. A null current
				// playlist ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(getCurrentPlaylist(), filename);
			} else if	("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * IntentService calls this on the main thread before queuing the intent, so CANCEL takes
	 * effect at once on work already running. The intent is still passed to super, so it later
	 * reaches onHandleIntent, where it does nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action;
		if (intent != null) {
			action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if(storage != null) {
					storage.state = TaskState.CANCELLED;
				}
				if(expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	
}
