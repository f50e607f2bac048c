/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * picked by intent action, and reports each outcome as a broadcast. Requests pass results through
 * the static playlist field: load and expand store their result there before broadcasting, and
 * expand and save read from it. Each step also writes its status to private shared preferences, so
 * other components can query it through the static getStatus helpers. A cancel intent is caught in
 * onStartCommand on the main thread, before it is queued, and flags the running store or expander.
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

public class Audio111306_PlaylistManager extends IntentService {
	/**
	 * Written on the worker thread but read in onDestroy on the main thread, hence volatile.
	 */
	private volatile PlaylistStatus
	status = PlaylistStatus.UNKNOWN;

	/**
	 * Shared by all instances; apart from setPlaylist it is replaced only after a successful load
	 * or expand, so a failed request leaves the previous playlist in place.
	 */
	private static Playlist playlist;

	/**
	 * Store used by the latest load or save; onStartCommand and onDestroy mark it cancelled from
	 * the main thread.
	 */
	private volatile PlaylistStore loader;
	private volatile PlaylistExpander expander;
	/**
	 * Set by a cancel intent and never reset, so every later request handled by this instance sees
	 * it.
	 */
	private volatile boolean cancelled;

	static Playlist getPlaylist() {
		return playlist;
	}

	static void setPlaylist(Playlist playlist) {
		Audio111306_PlaylistManager.playlist = playlist;
	}

	/**
	 * Returns the stored playlist only when it loaded without cancel or failure and is no older
	 * than maxAgeMillis; otherwise returns null with the reason left in status. A maxAgeMillis of
	 * zero or less turns the age check off. Example: a file stamped 25 hours ago gives an age of
	 * 90,000,000 ms, above a limit of 86,400,000, so status becomes STALE and null is returned. A
	 * cancelled or failed load sets no status here.
	 */
	private Playlist loadPlaylist(String inputFileName, long maxAgeMillis) {
		Playlist playlist = null;

		loader = new PlaylistStore();

		if (loader != null) {
			try {
				// Taken before the load so reading time does not count toward the age; a timestamp
				// later than now gives a negative age, which also counts as stale.
				long now = System.currentTimeMillis();

				loader.load(this, inputFileName);

				if (!loader.isCancelled() && !loader.isFailed()) {
					long age = now - loader.timestamp;

					if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.getPlaylist(this);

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
	}

	/**
	 * A null playlist or a null or empty name gives ERROR_SAVING and an error broadcast carrying
	 * whatever name was passed.
	 */
	private void savePlaylist(Playlist playlist, String outputFileName) {
		if (playlist != null
				&& outputFileName != null && !"".equals(outputFileName)) {
			setStatus(PlaylistStatus.SAVING);

			loader = new PlaylistStore(playlist);

			if (loader != null) {
				try {
					loader.save(this, outputFileName);

					setStatus(PlaylistStatus.SAVED);

					// Sent after status becomes SAVED, so a receiver calling getStatus sees the
					// saved state.
					Intent broadcastIntent = new Intent();
					broadcastIntent
					.setAction("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent
					.putExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
							outputFileName);
					sendBroadcast(broadcastIntent);
				} catch (IOException e) {
					e.printStackTrace();

					setStatus(PlaylistStatus.ERROR_SAVING);

					broadcastError(outputFileName, null);
				}
			}
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);

			broadcastError(outputFileName, null);
		}
	}

	@Override public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect while a long
	 * request is still on the worker. The cancel intent is still handed to the superclass and
	 * later reaches onHandleIntent, where it does nothing.
	 */
	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;

				if (loader != null) {
					loader.state = TaskState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	public Audio111306_PlaylistManager() {
		super("Audio111306_PlaylistManager");
	}

	/**
	 * commit writes synchronously, so the stored name is in place before any broadcast that
	 * follows.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager",
				Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString("STATUS",
						status.name());
				editor.commit();
			}
		}
	}

	/**
	 * The file name and playlist ID extras are added only when non-null, so receivers must treat
	 * both as optional.
	 */
	private void broadcastError(String outputFileName, String playlistID) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(
				"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (outputFileName != null) {
			broadcastIntent
			.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
					outputFileName);
		}
		if (playlistID != null) {
			broadcastIntent
			.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
					playlistID);
		}
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Reads the status last stored by any instance; with no stored value it returns UNKNOWN.
	 * valueOf accepts only PlaylistStatus constant names, which is what setStatus stores.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences sharedPreferences = contextWrapper
				.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager",
						Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			if (sharedPreferences
					.contains("STATUS")) {
				status = PlaylistStatus
						.valueOf(sharedPreferences
								.getString(
										"STATUS",
										PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts both here and in isSaving, so during an expand both report true.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);

		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);

		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}

	/**
	 * A save in progress is not marked cancelled during shutdown, while a pending or running
	 * expander is cancelled in any case.
	 */
	@Override public void onDestroy() {
		if (status != PlaylistStatus.SAVING && loader != null
				&& (loader.isPending() || loader.isRunning())) {
			loader.state = TaskState.CANCELLED;
		}

		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Handles one queued request at a time on the worker thread; each of LOAD, EXPAND and SAVE
	 * first sets a status, then reports through broadcasts.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String inputFileName = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// Saved playlists are considered stale after one day by default.
				long maxAgeMillis = intent
						.getLongExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000L);

				if (inputFileName != null && !"".equals(inputFileName)) {
					Playlist playlist = loadPlaylist(inputFileName, maxAgeMillis);

					// The expander field may still hold one from an earlier EXPAND request in this
					// instance, so its cancel state also counts here.
					if (cancelled
							|| (loader != null && loader.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);

						broadcastError(inputFileName, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent
								.setAction("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent
								.addCategory(Intent.CATEGORY_DEFAULT);
								// Stored before the broadcast so a receiver calling getPlaylist
								// gets the new playlist.
								Audio111306_PlaylistManager.playlist = playlist;
								broadcastIntent
								.putExtra(
										"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
										inputFileName);
								sendBroadcast(broadcastIntent);
							}
						} else {
							// Carries the status left by loadPlaylist, such as STALE or NOT_FOUND,
							// so receivers can tell why nothing loaded.
							Intent broadcastIntent = new Intent();
							broadcastIntent
							.setAction("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent
							.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent
							.putExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS",
									status.name());
							broadcastIntent
							.putExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
									inputFileName);
							sendBroadcast(broadcastIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);

					broadcastError(inputFileName, null);
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Expands whatever an earlier load, expand or setPlaylist left; with nothing there
				// the request ends as ERROR_EXPANDING.
				Playlist playlist = Audio111306_PlaylistManager.playlist;

				if (playlist != null) {
					String playlistID = playlist.getId();
					int fileURIsResourceID = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int titleResourceID = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
									0);
					int descriptionResourceID = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					int trackTypeResourceID = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);
					String outputFileName = intent
							.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					// Only an empty name blocks saving: a missing name is null, passes this check,
					// and savePlaylist then reports ERROR_SAVING.
					boolean savePlaylist = !"".equals(outputFileName)
							&& intent
							.getBooleanExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, playlist.getId());

						playlist = null;
					} else if (playlist != null) {
						Resources resources = getResources();

						if (resources != null) {
							expander = new PlaylistExpander(playlist.getId(), playlist.getName());

							if (expander != null) {
								String[] fileURIs = 
										resources.getStringArray(fileURIsResourceID);
								String[] titles = resources
										.getStringArray(titleResourceID);
								String[] descriptions = resources
										.getStringArray(descriptionResourceID);
								String[] trackTypes = resources
										.getStringArray(trackTypeResourceID);

								// Builds a new playlist with the same ID and name, copying
								// description, repeat mode, play order and current index, then
								// adds tracks from the four resource string arrays.
								playlist = expander
										.setDescription(playlist.getDescription())
										.setRepeatMode(
												playlist
												.getRepeatMode()).setPlayOrder(playlist.getPlayOrder())
												.withCurrentIndex(playlist.getCurrentIndex())
												.addTracks(fileURIs, titles, descriptions, trackTypes)
												.build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					}

					// A cancelled expander takes precedence over a built playlist, so a cancel
					// during expansion never replaces the static playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, playlistID);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent
							.setAction("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent
							.addCategory(Intent.CATEGORY_DEFAULT);
							Audio111306_PlaylistManager.playlist = playlist;
							broadcastIntent
							.putExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
									playlist.getId());
							sendBroadcast(broadcastIntent);
						}

						// Saving comes after the PLAYLIST_EXPANDED broadcast, so receivers get
						// that broadcast before PLAYLIST_SAVED or a save error.
						if (savePlaylist) {
					        savePlaylist(playlist, outputFileName);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);

						broadcastError(null, playlistID);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);

					broadcastError(null, null);
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				String outputFileName = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

				// Saves whatever the static field holds; a null playlist ends as ERROR_SAVING.
				savePlaylist(playlist, outputFileName);
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}
}
