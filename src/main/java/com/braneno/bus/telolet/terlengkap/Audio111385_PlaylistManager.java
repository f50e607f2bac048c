/*
 * Runs playlist loading, expansion and saving on the IntentService worker thread, chosen by the
 * LOAD, EXPAND and SAVE intent actions, while CANCEL is caught in onStartCommand on the main
 * thread. Progress is kept as a PlaylistStatus, both in the status field and under the "STATUS"
 * key in private SharedPreferences, so other components can read it through the static getStatus
 * helpers without binding. Results travel in two parts: the playlist goes into the static
 * currentPlaylist, and the broadcast carries only a filename or playlist ID. EXPAND builds on
 * whatever currentPlaylist holds, so it needs an earlier load or a setCurrentPlaylist call.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111385_PlaylistManager extends IntentService {

	/**
	 * Replaced on each load and save and kept in a field so that onDestroy and the CANCEL handler,
	 * both on the main thread, can mark the running store cancelled; volatile because the worker
	 * thread writes it.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander playlistExpander;
	
	/**
	 * Set only by a CANCEL intent and never reset within an instance; checked after loading and
	 * before expanding.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status;
	/**
	 * Static, so it outlives each service instance and is the hand-off point that receivers read
	 * after a PLAYLIST_LOADED or PLAYLIST_EXPANDED broadcast.
	 */
	private static Playlist currentPlaylist;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Returns UNKNOWN when the preferences have no STATUS key; a stored string that is not a
	 * PlaylistStatus name makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPrefs = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager", MODE_PRIVATE);
		if (sharedPrefs != null) {
			if (sharedPrefs.contains("STATUS")) {
				status = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus playlistStatus = Audio111385_PlaylistManager.getStatus(context);
		return (playlistStatus == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * EXPANDING counts as both loading and saving, so while expanding both isLoading and isSaving
	 * return true.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus playlistStatus = Audio111385_PlaylistManager.getStatus(context);
		return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus playlistStatus = Audio111385_PlaylistManager.getStatus(context);
		return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns a playlist only when the store loads without being cancelled or failing and the file
	 * is young enough; otherwise it returns null with the reason left in status. A maxAgeMillis of
	 * zero or less turns the age check off. Example: with the default 86400000 and a file saved 25
	 * hours ago, fileAgeMillis is 90000000, which exceeds the limit, giving STALE and null; a
	 * timestamp in the future gives a negative age and is also STALE.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		long lastModified = 0L;
		long currentTimeMillis = 0L;
		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				currentTimeMillis = System.currentTimeMillis();
				playlistStore.load(this, filename);
				// A cancelled or failed store skips every status change, so status stays LOADING
				// and null is returned.
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					lastModified = playlistStore.timestamp;
					long fileAgeMillis = currentTimeMillis - lastModified;
					if (maxAgeMillis > 0 && (fileAgeMillis < 0 || fileAgeMillis > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	} // end loadPlaylist()

	/**
	 * Null playlist, null filename or empty filename skip the write and go straight to
	 * ERROR_SAVING plus an error broadcast carrying that filename, which may be null. Success sets
	 * SAVED and broadcasts PLAYLIST_SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean success = false;
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					success = true;
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!success) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	} // end savePlaylist()

	/**
	 * commit writes synchronously before returning, so a getStatus call from another component
	 * sees the new value as soon as this returns.
	 */
	private void setStatus(PlaylistStatus newState) {
		status = newState;
		SharedPreferences sharedPrefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager", MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null) {
				editor.putString("STATUS", newState.name());
				editor.commit();
			}
		}
	}

	/**
	 * Reads the status field for its STATUS extra, so callers set the status first; the filename
	 * and playlist ID extras are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.ERROR");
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

	/**
	 * The name passed to super labels the worker thread; the system needs this no-argument
	 * constructor to create the service.
	 */
	public Audio111385_PlaylistManager() {
		super("Audio111385_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The store is left alone while SAVING, so a write in progress is not marked cancelled; a
		// pending or running expander is cancelled in every case.
		if (status != PlaylistStatus.SAVING && playlistStore != null) {
			if (playlistStore.isPending() || playlistStore.isRunning()) {
				playlistStore.state = TaskState.CANCELLED;
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning()) {
				playlistExpander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				Playlist playlist = null;
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// The default age limit of 86400000 ms is 24 hours.
				long maxFileAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxFileAge);
					// Cancellation is checked before the playlist, so a cancel overrides even a
					// successful load.
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast is sent so that receivers find the
							// playlist when they call getCurrentPlaylist.
							currentPlaylist = playlist;
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						// Reached with STALE, NOT_FOUND, ERROR_LOADING, or LOADING left by a
						// failed store; the STATUS extra tells receivers which.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcastIntent);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.action.EXPAND".equals(action)) { // beginning of ACTION_EXPAND
				setStatus(PlaylistStatus.EXPANDING);
				String playlistId;
				Playlist playlist = null;
				// The static is read once here, so a later change to it does not affect this
				// expansion.
				Playlist basePlaylist = currentPlaylist;
				if (basePlaylist != null) {
					playlistId = basePlaylist.getId();
					// Each of the four IDs defaults to 0, which names no resource, so
					// getStringArray below throws unless the caller supplies all four.
					int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					// A null filename passes this test, since "".equals(null) is false; a later
					// save then reports ERROR_SAVING through savePlaylist.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, basePlaylist.getId());
						playlist = null;
					} else {
						if (basePlaylist != null) {
							Resources res = getResources();
							if (res != null) {
								playlistExpander = new PlaylistExpander(basePlaylist.getId(), basePlaylist.getName());
								if (playlistExpander != null) {
									String[] files = res.getStringArray(filesResId);
									String[] titles = res.getStringArray(titlesResId);
									String[] descriptions = res.getStringArray(descriptionsResId);
									String[] trackTypes = res.getStringArray(trackTypesResId);

									// The base playlist's description, repeat mode, play order and
									// existing tracks are copied first, and tracks from the four
									// parallel resource arrays are appended after them.
									playlist = playlistExpander
											.setDescription(basePlaylist.getDescription())
											.setRepeatMode(basePlaylist.getRepeatMode())
											.setPlayOrder(basePlaylist.getPlayOrder())
											.setTracks(basePlaylist.getTracks())
											.addTracks(files, titles, descriptions, trackTypes)
											.build();
								}
							}
						}
					}
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcastIntent);
						}
						// The save runs after the EXPANDED broadcast, so status then moves on to
						// SAVING and ends at SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// With no current playlist there is nothing to expand, so the error broadcast
					// carries neither a filename nor an ID.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} // end of ACTION_EXPAND
			else if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.action.SAVE".equals(action)) {
				// Saves whatever currentPlaylist holds; when it is null, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, filename);
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.action.CANCEL".equals(action)) {
				// nothing at present
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread as each intent is delivered, before it is queued,
		// so CANCEL reaches work already running on the worker thread; the intent is still passed
		// to super and later reaches onHandleIntent, where CANCEL does nothing.
		if (intent != null && "com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			cancelled = true;
			if (playlistStore != null) {
				playlistStore.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

} // end class Audio111385_PlaylistManager
