/*
 * Loads, expands and saves a single playlist kept in a static field, handling one queued intent at
 * a time on the IntentService worker thread. LOAD reads a file and checks its age, EXPAND appends
 * tracks from resource string arrays to the playlist a prior load left in place, and SAVE writes
 * that playlist to a file. Each step records a status in SharedPreferences so the static query
 * methods can report progress from any component, and it ends with a broadcast. CANCEL is caught
 * in onStartCommand on the main thread, so it reaches the store or expander that the worker thread
 * is still running.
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

public class Audio111376_PlaylistManager extends IntentService {
	/**
	 * Read by EXPAND and SAVE and replaced by successful LOAD and EXPAND intents, so EXPAND or
	 * SAVE needs an earlier load or setLoadedPlaylist call.
	 */
	private static Playlist loadedPlaylist;	
	/**
	 * Volatile because onDestroy and onHandleIntent read it on different threads.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * A new store is made for each load or save, so the cancel paths reach only the most recent
	 * one.
	 */
	private volatile PlaylistStore fileStore;
	private volatile PlaylistExpander expander;
	/**
	 * Set only by CANCEL and never reset in this class.
	 */
	private volatile boolean cancelled;


	/********* Static access methods */

	/**
	 * Gets the currently loaded playlist.
	 */
	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}

	/**
	 * Gets the playlist status.
	 * @param contextWrapper
	 */
	static PlaylistStatus loadStatus(ContextWrapper contextWrapper) {
		// Stays UNKNOWN when no status has yet been saved by setStatus.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs = contextWrapper.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager", 
				Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
        	status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
		
        return status;
	}
	
	/**
	 * Indicates whether the playlist is being expanded.
	 * @param contextWrapper
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		// Reads the saved status, not the instance field, so callers get the last value written
		// even when no service instance exists.
		PlaylistStatus status = loadStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Indicates whether the playlist is being loaded or expanded.
	 * @param contextWrapper
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = loadStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Indicates whether the playlist is being saved or expanded.
	 * @param contextWrapper
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = loadStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Sets the currently loaded playlist.
	 * @param playlist
	 */
	static void setLoadedPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}



	/********** Constructors etc **/

	public Audio111376_PlaylistManager() {
		super("Audio111376_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancelling the store is skipped while saving, but the expander below is cancelled
		// whatever the status.
		if (status != PlaylistStatus.SAVING) {	// A save in progress is not cancelled
			boolean canCancel = false;
			if (fileStore != null) {
				canCancel = (fileStore.isPending() || fileStore.isRunning());
			}

			if (canCancel) {
				// Cancel the task currently running.
				fileStore.state = TaskState.CANCELLED;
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
			if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.action.LOAD".equals(action)) {
				// Saved before the extras are read, so isLoadingOrExpanding reports true for the
				// whole load.
				this.setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				long maxAge = intent.getLongExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 
						1000 * 60 * 60 * 24);	// Stale if file older than a day by default
				// Gives ERROR_LOADING; the ERROR broadcast carries a filename extra only for an
				// empty, non-null name.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);

				} else {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked after loading and wins over a result, so a playlist
					// loaded just before a CANCEL is dropped and FRESH is overwritten.
					if (this.cancelled || (this.fileStore != null && this.fileStore.isCancelled()) ||
							(this.expander != null && this.expander.isCancelled())) {
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(filename, null);

					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(
									"com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers calling getLoadedPlaylist
							// get the new playlist; the status stays FRESH.
							Audio111376_PlaylistManager.setLoadedPlaylist(playlist);
							
							broadcastIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							
							sendBroadcast(broadcastIntent);
						}

					} else {
						// The status sent is whatever loadPlaylist left: STALE, NOT_FOUND,
						// ERROR_LOADING, or still LOADING when the store reported failure without
						// throwing.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(
								"com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						broadcastIntent.putExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
						
						sendBroadcast(broadcastIntent);
					}
				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.action.EXPAND".equals(action)) {
				this.setStatus(PlaylistStatus.EXPANDING);
				
				// Read once so the whole expansion uses one source playlist, whose id tags later
				// error broadcasts.
				Playlist lPlaylist = loadedPlaylist;	// Local copy of the loaded playlist
				String originalId = null;
				if (lPlaylist != null) {
					originalId = lPlaylist.getId();

					int filesResId = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					// An empty filename turns off the save-after-expanding option.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					Playlist playlist;
					// A CANCEL that arrived before expansion builds no expander.
					if (this.cancelled) {
						playlist = null;
						
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, lPlaylist.getId());
						
					} else if (lPlaylist != null) {
						Resources res = getResources();
						if (res != null) {
							// Kept in a field so onStartCommand and onDestroy can cancel it during
							// the build.
							this.expander = new PlaylistExpander(
									lPlaylist.getId(), lPlaylist.getName());
							if (this.expander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								
								// Keeps the existing tracks, repeat mode, play order and current
								// index, then appends tracks from the four resource arrays.
								playlist = this.expander.setTracks(lPlaylist.getTracks())
										.setRepeatMode(lPlaylist.getRepeatMode())
										.setPlayOrder(lPlaylist.getPlayOrder())
										.withCurrentIndex(lPlaylist.getCurrentIndex())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
	
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
					
					// A cancel during the build wins over any playlist it returned.
					if (this.expander != null && this.expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalId);
						
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(
									"com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Replaces the static playlist before the broadcast, so the save below
							// and later SAVE intents write the expanded version.
							setLoadedPlaylist(playlist);
							broadcastIntent.putExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", 
									playlist.getId());
							
							sendBroadcast(broadcastIntent);
						}
						
						// Runs on the same worker thread, so the status moves from EXPANDED to
						// SAVED or ERROR_SAVING before the next queued intent starts.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}

					} else {	// Error expanding the playlist
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, originalId);
					}
					
				} else {	// No playlist loaded
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// Saves the static playlist; if none is loaded or no filename is given, the result
				// is ERROR_SAVING.
				savePlaylist(Audio111376_PlaylistManager.loadedPlaylist, filename);

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.action.CANCEL".equals(action)) {
				// Handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread as soon as the intent arrives, so CANCEL affects the task in
		// progress instead of waiting in the queue.
		if (intent != null) {
			String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.action.CANCEL".equals(action)) {
				this.cancelled = true;
				if (fileStore != null) {
					// Unlike onDestroy, this marks the store cancelled even during a save.
					fileStore.state = TaskState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				stopSelf();
			}
		}

		// CANCEL still goes to the queue, where onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}


	/********* Private methods *************/

	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		
		fileStore = new PlaylistStore();
		if (fileStore != null) {
			try {
				// Time is taken before the load, so the time spent reading does not add to the
				// file's age.
				long now = System.currentTimeMillis();
				
				fileStore.load(this, filename);
				
				// A cancelled or failed store returns null and leaves the status the caller set.
				if (!fileStore.isCancelled() && !fileStore.isFailed()) {
					long age = now - fileStore.timestamp;
					// A maxAge of zero or less turns off the age check, and a timestamp in the
					// future makes age negative and the file stale. For example, with maxAge
					// 3,600,000 and age 5,000,000 the status is STALE and null is returned.
					if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
						playlist = fileStore.getPlaylist(this);
						
						setStatus(PlaylistStatus.FRESH);
						
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}

			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);

			} catch (IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);

			}
		}

		return playlist;
	}
	
	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist or a null or empty filename goes straight to ERROR_SAVING.
		if (playlist != null && (filename != null && !"".equals(filename))) {
			setStatus(PlaylistStatus.SAVING);
			fileStore = new PlaylistStore(playlist);
			if (fileStore != null) {
				try {
					if (playlist != null) {
						fileStore.save(this, filename);
						
						setStatus(PlaylistStatus.SAVED);

						// Broadcast saved
						Intent intent = new Intent();
						intent.setAction(
								"com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_SAVED");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);

						sendBroadcast(intent);

						// Returning skips the error tail, which is reached only after failed
						// checks or an IOException.
						return;
					}

				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void setStatus(PlaylistStatus status) {
		// The field is set first because broadcastError reads it, and every call here sets the
		// status before broadcasting.
		this.status = status;
		
		SharedPreferences prefs = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager", 
				Context.MODE_PRIVATE);
        if (prefs != null) {
        	SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null) {
        		editor.putString("STATUS", status.name());
        		// commit writes synchronously, so the static readers see the new status once this
        		// returns.
        		editor.commit();
        	}
        }
	}
	
	private void broadcastError(String filename, String playlistId) {
		final Intent intent = new Intent();
		intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.ERROR");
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
