package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111326_PlaylistManager extends IntentService {
	// Current playlist, saved as static so other callers can access the same
	// Playlist
	private static Playlist currentPlaylist;

	// Saved as non-static so we can cancel the operation
	private volatile PlaylistExpander expander;
	private volatile PlaylistStore store;

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled;

	public Audio111326_PlaylistManager() {
		super("Audio111326_PlaylistManager");
	}

	// Return current playlist as a static global object
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	// Load a playlist from 'filename'.
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		long currentTimeMillis;
		long age;
		Playlist playlist = null;

		store = new PlaylistStore();
		if (store != null) {
			try {
				currentTimeMillis = System.currentTimeMillis();
				store.load(Audio111326_PlaylistManager.this, filename);
				// Only update state if loading wasn't cancelled or failed
				if (!store.isCancelled() && !store.isFailed()) {
					age = currentTimeMillis - store.timestamp;
					if ((maxAgeMillis <= 0) || ((age >= 0) && (age <= maxAgeMillis))) {
						// We managed to load a recent playlist, load playlist
						// data
						playlist = store.getPlaylist(Audio111326_PlaylistManager.this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						// The playlist was valid, but not recent enough,
						// consider it STALE
						setStatus(PlaylistStatus.STALE);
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
	}

	// Check current status of playlist manager. This allows callers to figure
	// out if the playlist manager is performing a task in the background
	static PlaylistStatus readStatus(ContextWrapper cw) {
		SharedPreferences sp;

		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		sp = cw.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager", MODE_PRIVATE);
		if ((sp != null) && (sp.contains("STATUS"))) {
			status = PlaylistStatus.valueOf(sp.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	// Set the playlist shared as the current one
	static void setCurrentPlaylist(Playlist playlist) {
		Audio111326_PlaylistManager.currentPlaylist = playlist;
	}

	// Save a playlist to 'filename'.
	private void savePlaylist(Playlist playlist, String filename) {
		Intent intent;

		// First of all check that we have any input parameters and that we have
		// a place to save the file
		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		// Update playlist status before doing any operations
		setStatus(PlaylistStatus.SAVING);

		// Instantiate the playlist store to be used for saving the file
		store = new PlaylistStore(playlist);
		if (store == null) {
			// It should never happen that we couldn't instantiate store -
			// just safe-guarding.
			return;
		}

		try {
			// Save the file
			store.save(Audio111326_PlaylistManager.this, filename);

			// Update status and notify
			setStatus(PlaylistStatus.SAVED);

			intent = new Intent();
			intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
			sendBroadcast(intent);
		} catch (IOException e1) {
			e1.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	// Convenience method to set playlist manager status and also to save it on
	// persistent storage.
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		SharedPreferences sp;
		SharedPreferences.Editor spEditor;

		sp = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager", MODE_PRIVATE);
		if (sp != null) {
			spEditor = sp.edit();
			if (spEditor != null) {
				spEditor.putString("STATUS", status.name());
				spEditor.commit();
			}
		}
	}

	// Convenience method to broadcast the current status to any activities
	// listening.
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();

		intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.ERROR");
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

	static boolean isExpanding(ContextWrapper cw) {
		return (readStatus(cw) == PlaylistStatus.EXPANDING) ? true : false;
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status;
		status = readStatus(cw);
		return ((status == PlaylistStatus.LOADING)
				|| (status == PlaylistStatus.EXPANDING)) ? true : false;
	}

	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status;
		status = readStatus(cw);
		return ((status == PlaylistStatus.SAVING)
				|| (status == PlaylistStatus.EXPANDING)) ? true : false;
	}

	// ------------------------------------------------------------------------
	// Override IntentService methods
	// ------------------------------------------------------------------------

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancel pending or running operations

		// If it's not saving, we can cancel the playlist store operation
		if ((status != PlaylistStatus.SAVING) && (store != null) && ((store.isPending() || store.isRunning()))) {
			store.state = TaskState.CANCELLED;
		}
		if ((expander != null) && ((expander.isPending() || expander.isRunning()))) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action;
		Playlist newPlaylist;
		String filename;
		String playlistId;
		long maxAgeMillis;
		Intent broadcastIntent;
		Resources resources;
		int filesResId;
		int titlesResId;
		int descriptionsResId;
		int trackTypesResId;
		String[] files;
		String[] titles;
		String[] descriptions;
		String[] trackTypes;
		boolean saveAfterExpanding;

		// If we didn't receive any intent, don't do anything
		if (intent == null) {
			return;
		}

		action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.action.LOAD".equals(action)) {
			setStatus(PlaylistStatus.LOADING);

			filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
			maxAgeMillis = intent
					.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);
			if ((filename == null) || ("".equals(filename))) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}

			newPlaylist = loadPlaylist(filename, maxAgeMillis);
			// Depending on whether we could load a playlist or not, broadcast a
			// LOADED message or NOT LOADED message
			if ((cancelled) || ((store != null) && (store.isCancelled())) || ((expander != null) && (expander.isCancelled()))) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}

			if (newPlaylist != null) {
				// Playlist was loaded succesfully, notify application and
				// return
				if (newPlaylist != null) {
					broadcastIntent = new Intent();
					broadcastIntent
							.setAction("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.PLAYLIST_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					Audio111326_PlaylistManager.currentPlaylist = newPlaylist;
					broadcastIntent.putExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);
				}
			} else {
				broadcastIntent = new Intent();
				broadcastIntent
						.setAction("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
				broadcastIntent.putExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(broadcastIntent);
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.action.EXPAND".equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);

			newPlaylist = null;
			playlistId = null;

			// Check that a playlist object has been set as a static global
			if (Audio111326_PlaylistManager.currentPlaylist == null) {
				// Notify error
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}

			playlistId = Audio111326_PlaylistManager.currentPlaylist.getId();

			// Retrieve parameters to extract playlist from resources
			filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
					0);
			titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
					0);
			descriptionsResId = intent
					.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
							0);
			trackTypesResId = intent.getIntExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
			filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
			saveAfterExpanding = ((!"".equals(filename)) && (intent.getBooleanExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) ? true
							: false;

			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, Audio111326_PlaylistManager.currentPlaylist.getId());
				// This also sends a broadcast to activities listening that the
				// playlist expansion has been cancelled.
			} else {
				// Expand playlist

				if (Audio111326_PlaylistManager.currentPlaylist != null) {
					resources = getResources();
					if (resources != null) {
						// Run playlist expansion
						expander = new PlaylistExpander(
								Audio111326_PlaylistManager.currentPlaylist.getId(),
								Audio111326_PlaylistManager.currentPlaylist.getName());
						if (expander != null) {
							files = resources.getStringArray(filesResId);
							titles = resources.getStringArray(titlesResId);
							descriptions = resources.getStringArray(descriptionsResId);
							trackTypes = resources.getStringArray(trackTypesResId);
							newPlaylist = expander
									.setSource(Audio111326_PlaylistManager.currentPlaylist.getSource())
									.setRepeatMode(Audio111326_PlaylistManager.currentPlaylist.getRepeatMode())
									.setPlayOrder(Audio111326_PlaylistManager.currentPlaylist.getPlayOrder())
									.setDescription(Audio111326_PlaylistManager.currentPlaylist.getDescription())
									.addTracks(files, titles, descriptions, trackTypes).build();
						}
					}
				}
			}

			// Depending on whether we could expand a playlist or not, broadcast
			// an EXPANDED message or EXPANSION ERROR message
			if ((expander != null) && (expander.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				// This also sends a broadcast to activities listening that the
				// playlist expansion has been cancelled.
				return;
			} else if (newPlaylist != null) {
				// Playlist was expanded succesfully, notify application
				setStatus(PlaylistStatus.EXPANDED);

				if (newPlaylist != null) {
					// Broadcast expanded playlist so application can use it
					broadcastIntent = new Intent();
					broadcastIntent
							.setAction("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					Audio111326_PlaylistManager.currentPlaylist = newPlaylist;
					broadcastIntent
							.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
									newPlaylist.getId());
					sendBroadcast(broadcastIntent);
				}

				if (saveAfterExpanding) {
					savePlaylist(newPlaylist, filename);
				}

			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.action.SAVE".equals(action)) {
			setStatus(PlaylistStatus.SAVING);

			// Global should point to current playlist so we get the currently
			// expanded one
			newPlaylist = Audio111326_PlaylistManager.currentPlaylist;
			// Retrieve parameter to know default filename for saving the file
			filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

			savePlaylist(newPlaylist, filename);
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.action.CANCEL".equals(action)) {
			// Do nothing - this is handled as a regular Service event from
			// onStartCommand() rather than an IntentService
			return;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action;

		action = null;
		if (intent != null) {
			action = intent.getAction();
		}

		if ((intent != null)
				&& ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.action.CANCEL".equals(action))) {
			cancelled = true;
			if (store != null) {
				store.state = TaskState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
