/*
 * Loads a saved playlist from a file, extends the in-memory playlist with tracks taken from
 * resource string arrays, and saves it back, reporting each outcome by broadcast. Requests are
 * handled one at a time on the IntentService worker thread in onHandleIntent. Cancel requests are
 * intercepted first in onStartCommand on the main thread, so they can flag work that is already
 * running. The result of a successful load or expand is kept in a static field that expand and
 * save read as their input, so a load must succeed before either has anything to act on. Each step
 * records a PlaylistStatus both in a field and in shared preferences, which the static helpers
 * read back.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111358_PlaylistManager extends IntentService {

	/**
	 * The ACTION_* strings choose the branch taken in onHandleIntent, and the BROADCAST_* strings
	 * are the result actions sent back to receivers.
	 */
	public static final String ACTION_LOAD =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.action.LOAD";

	public static final String ACTION_EXPAND =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.action.EXPAND";

	public static final String ACTION_SAVE =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.action.SAVE";

	public static final String ACTION_CANCEL =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.action.CANCEL";

	public static final String BROADCAST_PLAYLIST_LOADED =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.PLAYLIST_LOADED";

	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	public static final String BROADCAST_PLAYLIST_EXPANDED =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	public static final String BROADCAST_PLAYLIST_SAVED =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.PLAYLIST_SAVED";

	public static final String BROADCAST_ERROR =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.ERROR";

	public static final String EXTRA_FILENAME =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";

	public static final String EXTRA_PLAYLIST_ID =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";

	public static final String EXTRA_STATUS =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";

	public static final String EXTRA_FILES_RES_ID =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";

	public static final String EXTRA_TITLES_RES_ID =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";

	public static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	public static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Any value of zero or less turns off the age check in loadPlaylist, because that check only
	 * runs when the value is positive.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";

	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * This preferences file holds a single entry, the current status name under the STATUS key.
	 */
	private static final String SHARED_PREFS_FILENAME =
			"com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager";

	private static final String SHARED_PREF_STATUS = "STATUS";

	// Default maximum age of a saved playlist: one day
	private static final long AUDIO_111358_PLAYLIST_MAX_AGE = 86400000L;

	/**
	 * Static, so the playlist outlives any single service instance within the process. A
	 * successful load or expand replaces it, and expand and save read it as their input.
	 */
	private static Playlist loadedPlaylist;

	/**
	 * Volatile because onStartCommand and onDestroy read these on the main thread while
	 * onHandleIntent writes them on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander expander;
	/**
	 * Set only by a cancel intent; nothing here sets it back to false for the rest of this
	 * instance's life.
	 */
	private volatile boolean cancelled;

	public Audio111358_PlaylistManager() {
		super("Audio111358_PlaylistManager");
	}

	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}

	static void setLoadedPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet. Otherwise the stored text must match a
	 * PlaylistStatus constant name, since valueOf rejects any other string.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_FILENAME,
				MODE_PRIVATE);
		if (prefs != null && prefs.contains(SHARED_PREF_STATUS)) {
			String statusText = prefs.getString(SHARED_PREF_STATUS,
					PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusText);
		}

		return status;
	}

	/**
	 * These helpers read the persisted value, so a status written by an earlier run stays visible
	 * until a new one overwrites it.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING;
	}

	/**
	 * The field feeds the status extra in broadcasts. commit writes synchronously, so another
	 * component that reads the status after this returns sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		// Persist the status so other components can query it
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_FILENAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(SHARED_PREF_STATUS, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Returns null when the file is missing, unreadable, stale, or loading failed or was
	 * cancelled; the caller tells these cases apart through the status. For example, with a
	 * one-day maximum of 86400000 ms, a file saved 10 hours ago has an age of 36000000, so it is
	 * FRESH. A file saved 25 hours ago has an age of 90000000, which exceeds the maximum, so it is
	 * STALE.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
		Playlist playlist = null;

		// The store is put in the field before loading starts so that a cancel arriving in
		// onStartCommand can mark this store as cancelled while it loads.
		this.playlistStore = new PlaylistStore();
		if (this.playlistStore != null) {
			try {
				// The time is taken before the load so that time spent reading the file does not
				// add to the file's measured age.
				long currentTime = System.currentTimeMillis();

				this.playlistStore.load(this, filename);

				// When the store reports cancelled or failed, no status is set here, and the
				// caller's cancel check decides what is reported.
				if (!this.playlistStore.isCancelled() && !this.playlistStore.isFailed()) {
					boolean forceLoad = true;

					// A saved playlist older than the maximum age (or from the future) is stale
					if (maxAgeMilliSecs > 0) {
						long fileAge = currentTime - this.playlistStore.timestamp;

						if (fileAge < 0 || fileAge > maxAgeMilliSecs) {
							forceLoad = false;
							setStatus(PlaylistStatus.STALE);
						}
					}

					if (forceLoad) {
						playlist = this.playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException exc) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException exc) {
				exc.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * A null playlist or a null or empty filename skips straight to ERROR_SAVING. On success the
	 * method returns early, so the error tail runs only on failure paths.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);

			this.playlistStore = new PlaylistStore(playlist);
			if (this.playlistStore != null) {
				try {
					this.playlistStore.save(this, filename);

					setStatus(PlaylistStatus.SAVED);

					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcast);

					return;
				} catch (IOException exc) {
					exc.printStackTrace();
				}
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * The current status name is attached so receivers can tell which step failed; null filename
	 * or id extras are left out.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcast);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				this.cancelled = true;
				if (this.playlistStore != null) {
					this.playlistStore.state = TaskState.CANCELLED;
				}
				if (this.expander != null) {
					this.expander.cancel();
				}
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// A pending or running store is marked cancelled unless a save is in progress, so a write
		// in progress is left to finish.
		if (this.status != PlaylistStatus.SAVING &&
				this.playlistStore != null &&
				(this.playlistStore.isPending() || this.playlistStore.isRunning())) {
			this.playlistStore.state = TaskState.CANCELLED;
		}

		if (this.expander != null) {
			if (this.expander.isPending() || this.expander.isRunning()) {
				this.expander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String filename =
						intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, the one-day default applies.
				long maxAgeMilliSecs =
						intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, AUDIO_111358_PLAYLIST_MAX_AGE);

				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);

					// Any of the three cancel sources counts, including an expander left from an
					// earlier expand in this same instance.
					boolean playlistNotLoaded =
							this.cancelled ||
									(this.playlistStore != null && this.playlistStore.isCancelled()) ||
									(this.expander != null && this.expander.isCancelled());

					if (playlistNotLoaded) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction(
										BROADCAST_PLAYLIST_LOADED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);

								// The playlist is stored before the broadcast so that receivers
								// can fetch it through getLoadedPlaylist when they react.
								loadedPlaylist = playlist;
								broadcast.putExtra(EXTRA_FILENAME, filename);

								sendBroadcast(broadcast);
							}
						} else {
							Intent broadcast = new Intent();
							broadcast.setAction(
									BROADCAST_PLAYLIST_NOT_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The status extra tells receivers why nothing was loaded, for example
							// STALE, NOT_FOUND or ERROR_LOADING.
							broadcast.putExtra(EXTRA_STATUS, status.name());
							broadcast.putExtra(EXTRA_FILENAME, filename);

							sendBroadcast(broadcast);
						}
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = Audio111358_PlaylistManager.loadedPlaylist;
				String playlistId = null;

				if (playlist != null) {
					playlistId = playlist.getId();

					// A missing extra defaults to 0, so all four extras must be supplied as
					// string-array resource IDs for getStringArray to find them.
					int filesResId =
							intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId =
							intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descrsResId =
							intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId =
							intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename =
							intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this check, so with the flag set, savePlaylist still
					// runs and then reports ERROR_SAVING for the null name.
					boolean saveAfterExpanding =
							(!("".equals(filename))) &&
									intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					if (this.cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						playlist = null;
					} else {
						if (playlist != null) {
							Resources resources = getResources();
							if (resources != null) {
								// The expander goes into the field before building so that
								// onStartCommand and onDestroy can cancel it mid-build. The
								// existing tracks, repeat mode, current index and play order are
								// carried over before addTracks receives the four resource arrays.
								this.expander = new PlaylistExpander(playlist.getId(),
										playlist.getName());
								if (this.expander != null) {
									String[] files = resources.getStringArray(filesResId);
									String[] titles = resources.getStringArray(titlesResId);
									String[] descrs = resources.getStringArray(descrsResId);
									String[] trackTypes =
											resources.getStringArray(trackTypesResId);

									playlist = this.expander.setTracks(
											playlist.getTracks())
											.setRepeatMode(playlist.getRepeatMode())
											.withCurrentIndex(playlist.getCurrentIndex())
											.setPlayOrder(playlist.getPlayOrder())
											.addTracks(files, titles, descrs, trackTypes)
											.build();
								} else {
									playlist = null;
								}
							} else {
								playlist = null;
							}
						}
					}

					// A cancel during the build is reported with the id captured before expansion
					// began.
					if (this.expander != null && this.expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (playlist != null) {
							setStatus(PlaylistStatus.EXPANDED);

							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction(
										BROADCAST_PLAYLIST_EXPANDED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);

								// The expanded playlist replaces the shared one before the
								// broadcast, so later expand or save requests use it.
								loadedPlaylist = playlist;
								broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());

								sendBroadcast(broadcast);
							}

							// Saving comes after the EXPANDED broadcast, so receivers see EXPANDED
							// first and then either SAVED or an error.
							if (saveAfterExpanding) {
								savePlaylist(playlist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Whatever the static field holds is saved. When no playlist has been loaded it is
				// null, and the result is ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				savePlaylist(loadedPlaylist,
						intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}
}
