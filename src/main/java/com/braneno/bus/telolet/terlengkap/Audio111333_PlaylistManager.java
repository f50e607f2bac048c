/*
 * Runs load, expand and save requests for playlists one at a time on the IntentService worker
 * thread. It reports each outcome as a broadcast and records the current status under the key
 * "STATUS" in a private preferences file, which the static helpers read for other components.
 * Loading reads a PlaylistStore and puts the result in a static field shared with the rest of the
 * process. Expanding builds a new playlist from that static one plus four string-array resources
 * and can save it afterwards. A CANCEL intent is caught in onStartCommand on the main thread,
 * which sets a flag and cancels the running store or expander; the fields it touches are volatile
 * because of this.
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
 * An {@link IntentService} subclass for loading, expanding and saving
 * playlists on a background thread.
 * 
 * The current status is kept in shared preferences so it can be read from
 * other components.
 */
public class Audio111333_PlaylistManager extends IntentService {
	/**
	 * The store used by the most recent load or save; onStartCommand and onDestroy read it from
	 * the main thread to cancel it.
	 */
	private volatile PlaylistStore playlistFile = null;
	private volatile PlaylistExpander playlistExpander = null;

	/**
	 * Copy of the status last written to preferences, so broadcasts can include it without reading
	 * the file again.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Only a CANCEL intent sets this, and nothing resets it, so any load or expand this instance
	 * handles afterwards reports a cancellation.
	 */
	private volatile boolean cancelRequested = false;

	/**
	 * Static, so it outlives the service instance and is shared through getCurrentPlaylist; LOAD
	 * and EXPAND replace it and SAVE reads it.
	 */
	private static Playlist loadedPlaylist;

	static Playlist getCurrentPlaylist() {
		return loadedPlaylist;
	}

	public Audio111333_PlaylistManager() {
		super("Audio111333_PlaylistManager");
	}

	/**
	 * Returns null unless the load succeeds, is neither cancelled nor failed, and is fresh enough.
	 * For example, with maxAge 86400000 a timestamp 90000000 ms old gives STALE; a maxAge of 0 or
	 * less turns the age check off. When the store reports cancelled or failed, the status stays
	 * as the caller set it.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist result = null;
		playlistFile = new PlaylistStore();
		if (playlistFile != null) {
			try {
				// Taken before the load, so the age is measured from when loading began.
				final long currentTime = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					// A playlist older than maxAge is not used.
					long age = currentTime - playlistFile.timestamp;
					// A negative age, meaning a timestamp in the future, also counts as stale.
					if (maxAge > 0L && (age < 0L || age > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						result = playlistFile.getPlaylist(this);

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

		return result;
	}

	/**
	 * Returns UNKNOWN when the key is missing; valueOf throws IllegalArgumentException if the
	 * stored text names no constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus s = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				s = PlaylistStatus.valueOf(prefs.getString("STATUS",
						PlaylistStatus.UNKNOWN.name()));
			}
		}
		return s;
	}

	static void setLoadedPlaylist(Playlist p) {
		loadedPlaylist = p;
	}

	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast,
	 * without touching the store.
	 */
	private void savePlaylist(final Playlist p, final String filename) {
		if (p == null || filename == null || "".equals(filename)) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		playlistFile = new PlaylistStore(p);
		if (playlistFile == null) {
			// Unlikely.
			return;
		}

		try {
			playlistFile.save(this, filename);

			setStatus(PlaylistStatus.SAVED);

			// Sent only after save returns without an IOException.
			Intent i = new Intent();
			i.setAction(
					"com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.PLAYLIST_SAVED");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
			sendBroadcast(i);
		} catch (IOException e) {
			e.printStackTrace();

			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * commit writes synchronously, so the value is stored before the worker goes on and other
	 * components reading it see the new status.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;

		SharedPreferences prefs = this.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor e = prefs.edit();
			if (e != null) {
				e.putString("STATUS", status.name());
				e.commit();
			}
		}
	}

	/**
	 * The status extra comes from the field at call time, so every caller sets the status before
	 * calling this.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		Intent i = new Intent();
		i.setAction(
				"com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(i);
	}

	static boolean isExpanding(ContextWrapper cw) {
		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus s = readStatus(cw);
		return s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus s = readStatus(cw);
		return s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Cancellation only marks the store's state as CANCELLED. A store that is saving is left to
	 * finish, but the expander is cancelled whatever the status.
	 */
	@Override
	public void onDestroy() {
		// Are we loading or expanding? If so, request cancel.
		// Saving is not cancelled.
		if (status != PlaylistStatus.SAVING && playlistFile != null) {
			boolean isWorking = playlistFile.isRunning() || playlistFile.isPending();
			if (isWorking) {
				playlistFile.state = TaskState.CANCELLED;
			}
		}

		if (playlistExpander != null) {
			boolean isWorking = playlistExpander.isRunning()
					|| playlistExpander.isPending();
			if (isWorking) {
				playlistExpander.cancel();
			}
		}

		super.onDestroy();
	}

	/**
	 * Runs on the worker thread, one intent at a time, in the order the intents arrived.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// One day.
				long maxAge = 86400000L;
				// The extra replaces the one-day default when present.
				maxAge = intent.getLongExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
						maxAge);

				// Check filename.
				if (filename != null && "".equals(filename) == false) {
					Playlist p = loadPlaylist(filename, maxAge);
					// Because && binds tighter than ||, this is true if the flag is set, the store
					// was cancelled, or an expander left from an earlier EXPAND was cancelled.
					if (cancelRequested || playlistFile != null
							&& playlistFile.isCancelled()
							|| playlistExpander != null
							&& playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						// A null playlist means NOT_FOUND, STALE or ERROR_LOADING, or a status
						// still at LOADING if the store reported a failure; the STATUS extra tells
						// receivers which.
						if (p != null) {
							if (p != null) {
								Intent o = new Intent();
								o.setAction(
										"com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.PLAYLIST_LOADED");
								o.addCategory(Intent.CATEGORY_DEFAULT);
								// The status stays FRESH as set by loadPlaylist; the static field
								// is set before the broadcast, so receivers can fetch the playlist
								// at once.
								setLoadedPlaylist(p);
								o.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(o);
							}

						} else {
							Intent o = new Intent();
							o.setAction(
									"com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							o.addCategory(Intent.CATEGORY_DEFAULT);
							o.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
							o.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(o);
						}
					}
				} else {
					// A missing or empty filename never reaches the store.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.action.EXPAND"
					.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Expand is always for the current playlist.
				Playlist loadedPlaylist = getCurrentPlaylist();
				if (loadedPlaylist != null) {
					String loadedPlaylistId = loadedPlaylist.getId();
					// Each of the four resource IDs defaults to 0 when the extra is missing.
					int filesResId = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descresid = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int typesResId = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					boolean save = false;
					// A null filename passes this test, so save may be true and savePlaylist then
					// reports ERROR_SAVING.
					if ("".equals(filename) == false) {
						save = intent.getBooleanExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
								false);
					}

					Playlist result = null;
					if (cancelRequested) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, loadedPlaylist.getId());
					} else if (loadedPlaylist != null) {
						Resources r = this.getResources();
						if (r != null) {
							playlistExpander = new PlaylistExpander(
									loadedPlaylist.getId(),
									loadedPlaylist.getName());
							if (playlistExpander != null) {
								String[] files = r.getStringArray(filesResId);
								String[] titles = r
										.getStringArray(titlesResId);
								String[] descriptions = r
										.getStringArray(descresid);
								String[] trackTypes = r
										.getStringArray(typesResId);

								// The result keeps the loaded playlist's tracks, repeat mode, play
								// order and current index, then appends the tracks built from the
								// four resource arrays.
								result = playlistExpander
										.setTracks(loadedPlaylist.getTracks())
										.setRepeatMode(loadedPlaylist.getRepeatMode())
										.setPlayOrder(loadedPlaylist.getPlayOrder())
										.withCurrentIndex(loadedPlaylist.getCurrentIndex())
										.addTracks(files, titles,
												descriptions,
												trackTypes)
										.build();
							}
						}
					}

					// Checked after build, so a cancel that arrives during building wins over a
					// non-null result.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						// User canceled before we finished.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, loadedPlaylistId);
					} else if (result != null) {
						setStatus(PlaylistStatus.EXPANDED);

						Intent j = new Intent();
						j.setAction(
								"com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						j.addCategory(Intent.CATEGORY_DEFAULT);
						// The expanded playlist replaces the current one before the broadcast, so
						// receivers see it through getCurrentPlaylist.
						setLoadedPlaylist(result);
						j.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
								result.getId());
						sendBroadcast(j);

						// Saving comes after the EXPANDED broadcast; the stored status then moves
						// on from EXPANDED to SAVING and its result.
						if (save) {
							savePlaylist(result, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, loadedPlaylistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.action.SAVE"
					.equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				// Saves whatever the static field holds, so with no playlist loaded this reports
				// ERROR_SAVING.
				Playlist p = getCurrentPlaylist();
				String filename = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(p, filename);
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// This request is handled in onStartCommand.
			}
		}
	}

	/**
	 * Runs on the main thread before the intent is queued, so CANCEL takes effect even while the
	 * worker is busy. The CANCEL intent is still passed to super and queued, and onHandleIntent
	 * does nothing with it.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111333.PlaylistManager.action.CANCEL"
					.equals(action)) {
				cancelRequested = true;
				if (playlistFile != null) {
					playlistFile.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}

				// Asks the service to stop even if other requests are still queued.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
