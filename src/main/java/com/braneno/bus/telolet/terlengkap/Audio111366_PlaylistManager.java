/*
 * Runs playlist load, save and expand jobs on a background IntentService worker thread, one intent
 * at a time, and reports each outcome as a broadcast. Every step records a PlaylistStatus in a
 * volatile field and in private SharedPreferences, so the static helpers (readStatus, isExpanding
 * and the like) can check progress from any context. A loaded or expanded playlist is kept in a
 * static field shared with callers; SAVE and EXPAND work on that field, so a LOAD or
 * setCurrentPlaylist must come first. CANCEL is handled in onStartCommand on the main thread,
 * which flags the in-flight store or expander while the worker is still busy.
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

// -----------------------------------------------------------------------------
// PlaylistManager
// -----------------------------------------------------------------------------

public class Audio111366_PlaylistManager extends IntentService {

	// ----------------
	// Actions
	// ----------------

	final static String CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.action.CANCEL";
	/**
	 * Actions handled by onHandleIntent; CANCEL, above, is acted on in onStartCommand instead.
	 */
	final static String LOAD = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.action.LOAD";
	final static String SAVE = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.action.SAVE";
	final static String EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.action.EXPAND";

	// ----------------
	// Broadcasts
	// ----------------

	final static String PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.PLAYLIST_LOADED";
	/**
	 * PLAYLIST_LOADED carries only the filename, PLAYLIST_NOT_LOADED carries status and filename,
	 * PLAYLIST_SAVED the filename and PLAYLIST_EXPANDED the playlist id; ERROR is only sent by
	 * broadcastError and always carries the status name.
	 */
	final static String PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	final static String PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.PLAYLIST_SAVED";
	final static String PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	final static String ERROR = "com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager.broadcast.ERROR";

	// ----------------
	// Broadcast extras
	// ----------------

	final static String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	/**
	 * EXTRA_FILENAME, EXTRA_PLAYLIST_ID and EXTRA_STATUS appear in outgoing broadcasts;
	 * EXTRA_FILENAME is also read from incoming LOAD, SAVE and EXPAND intents.
	 */
	final static String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	final static String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	/**
	 * Read by LOAD; when absent it defaults to 24 hours, and a value of 0 or less turns the age
	 * check off.
	 */
	final static String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/**
	 * The four *_RES_ID extras name string-array resources that EXPAND reads and hands to the
	 * expander.
	 */
	final static String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	final static String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	final static String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	final static String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Honoured only together with a filename that is not the empty string.
	 */
	final static String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	// ----------------
	// Encapsulated classes
	// ----------------
	private volatile PlaylistExpander expander;
	/**
	 * Set on the main thread by onStartCommand and read on the worker thread, hence volatile;
	 * nothing in this class clears it, so it stays set for the rest of this service instance.
	 */
	private volatile boolean cancelRequested;
	/**
	 * Replaced by every load and save, so onStartCommand and onDestroy always flag the most recent
	 * store.
	 */
	private volatile PlaylistStore fileStore;

	/**
	 * Mirrored into SharedPreferences by updateStatus; broadcastError sends whatever value it
	 * holds.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Static so it outlives the service instance and can be read through getCurrentPlaylist; it is
	 * replaced only after a successful LOAD or EXPAND.
	 */
	private static Playlist currentPlaylist;

	// -----------------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------------

	public Audio111366_PlaylistManager() {
		// The name is passed to IntentService, which uses it for its worker thread.
		super("Audio111366_PlaylistManager");
	}

	// -----------------------------------------------------------------------------
	// getCurrentPlaylist()
	// -----------------------------------------------------------------------------

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	// -----------------------------------------------------------------------------
	// loadPlaylist()
	// -----------------------------------------------------------------------------

	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
		// Returns null on every path except a fresh file, and the caller reports null as
		// PLAYLIST_NOT_LOADED.
		Playlist playlist = null;

		fileStore = new PlaylistStore();

		if (fileStore != null) {
			try {
				// The time is taken before loading, so a slow load does not add to the file's age.
				long now = System.currentTimeMillis();

				fileStore.load(this, filename);

				// A cancelled or failed store returns without a status update, so the recorded
				// status stays LOADING.
				if (fileStore.isCancelled() || fileStore.isFailed()) {
					return null;
				}

				long age = now - fileStore.timestamp;

				// For example, with a limit of 86,400,000 ms and a file written 90,000,000 ms ago,
				// age exceeds the limit and the status becomes STALE; a negative age means the
				// timestamp is later than now.
				if (maxAgeMilliSecs > 0 && (age < 0 || age > maxAgeMilliSecs)) {
					// Our file is either out of date or it's from the future.

					updateStatus(PlaylistStatus.STALE);
				} else {
					playlist = fileStore.getPlaylist(this);
					updateStatus(PlaylistStatus.FRESH);
				}
			} catch (final FileNotFoundException e) {
				// Must stay ahead of the IOException catch, since FileNotFoundException is a
				// subclass and would otherwise be reported as ERROR_LOADING.
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	// -----------------------------------------------------------------------------
	// readStatus()
	// -----------------------------------------------------------------------------

	static PlaylistStatus readStatus(ContextWrapper context) {
		// With no STATUS key the result is UNKNOWN; a stored string that names no PlaylistStatus
		// constant makes valueOf throw IllegalArgumentException.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// The preferences name must match the one updateStatus writes to, or every read would see
		// UNKNOWN.
		final SharedPreferences sp = context
				.getSharedPreferences(
						"com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager",
						Context.MODE_PRIVATE);

		if (sp != null) {
			if (sp.contains("STATUS")) {
				status = PlaylistStatus.valueOf(sp.getString("STATUS",
						PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	// -----------------------------------------------------------------------------
	// setCurrentPlaylist()
	// -----------------------------------------------------------------------------

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	// -----------------------------------------------------------------------------
	// savePlaylist()
	// -----------------------------------------------------------------------------

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null filename or an empty filename skips straight to the ERROR_SAVING
		// path below.
		if (playlist != null && filename != null && !"".equals(filename)) {
			updateStatus(PlaylistStatus.SAVING);

			fileStore = new PlaylistStore(playlist);

			if (fileStore == null) {
				return;
			}

			try {
				fileStore.save(this, filename);

				updateStatus(PlaylistStatus.SAVED);

				Intent intent = new Intent();
				intent.setAction(PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intent);

				// Returning here skips the error status and error broadcast, which are reached
				// only on rejected input or an IOException.
				return;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	// -----------------------------------------------------------------------------
	// updateStatus()
	// -----------------------------------------------------------------------------

	private void updateStatus(PlaylistStatus status) {
		SharedPreferences sp;
		// The field is set before the write, so broadcastError reports the new value even if
		// preferences are unavailable.
		this.status = status;

		sp = this
				.getSharedPreferences(
						"com.braneno.bus.telolet.terlengkap.Audio111366.PlaylistManager",
						Context.MODE_PRIVATE);

		if (sp != null) {
			final SharedPreferences.Editor spe = sp.edit();

			if (spe != null) {
				spe.putString("STATUS", this.status.name());
				// commit writes synchronously, so a readStatus call made right after this returns
				// already sees the new status.
				spe.commit();
			}
		}
	}

	// -----------------------------------------------------------------------------
	// broadcastError()
	// -----------------------------------------------------------------------------

	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}

		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		sendBroadcast(intent);
	}

	// -----------------------------------------------------------------------------
	// isExpanding()
	// -----------------------------------------------------------------------------

	static boolean isExpanding(ContextWrapper context) {
		// Works from the stored status, so it can be queried without a running service; a status
		// left by an interrupted job stays until the next update.
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	// -----------------------------------------------------------------------------
	// isLoadingOrExpanding()
	// -----------------------------------------------------------------------------

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);

		if (status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING) {
			return true;
		} else {
			return false;
		}
	}

	// -----------------------------------------------------------------------------
	// isSavingOrExpanding()
	// -----------------------------------------------------------------------------

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);

		if (status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING) {
			return true;
		} else {
			return false;
		}
	}

	// -----------------------------------------------------------------------------
	// onCreate()
	// -----------------------------------------------------------------------------

	@Override
	public void onCreate() {
		super.onCreate();
	}

	// -----------------------------------------------------------------------------
	// onDestroy()
	// -----------------------------------------------------------------------------

	@Override
	public void onDestroy() {
		// Cancel any file work in progress, unless a save is under way.
		if (status != PlaylistStatus.SAVING) {
			// Cancelling by setting state directly lets a store that is still loading notice it;
			// while saving, the file write is allowed to finish.
			if (fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
				fileStore.state = TaskState.CANCELLED;
			}
		}

		// Cancel a running or pending expansion.
		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	// -----------------------------------------------------------------------------
	// onHandleIntent()
	// -----------------------------------------------------------------------------

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			// -----------------------------------------------------------------
			// LOAD
			// -----------------------------------------------------------------

			if (LOAD.equals(action)) {
				Intent broadcastIntent;
				long maxAgeMilliSecs;
				String filename;

				// Recorded first so isLoadingOrExpanding reports true for the whole load.
				updateStatus(PlaylistStatus.LOADING);

				filename = intent.getStringExtra(EXTRA_FILENAME);
				// 86400 * 1000 = 86,400,000 ms; the int product fits, then widens to long.
				maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						86400 * 1000); // 24 hr

				Playlist playlist;

				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeMilliSecs);
				} else {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);

					return;
				}

				// Checked after the load, because cancellation arrives on another thread; an
				// expander cancelled during an earlier EXPAND in this same instance also lands
				// here.
				if (cancelRequested
						|| (fileStore != null && fileStore.isCancelled())
						|| (expander != null && expander.isCancelled())) {
					updateStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);

					return;
				}

				// The status sent here can be STALE, NOT_FOUND or ERROR_LOADING, or LOADING when
				// the store failed without an exception.
				if (playlist == null) {
					// Let people know we didn't load a playlist.
					broadcastIntent = new Intent();
					broadcastIntent.setAction(PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
				} else {
					// Only send the broadcast if we loaded a playlist.
					if (playlist != null) {
						// Here, we broadcast the fact that we loaded a playlist.
						broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// Stored before the broadcast, so receivers calling getCurrentPlaylist get
						// the new playlist.
						currentPlaylist = playlist;

						broadcastIntent.putExtra(EXTRA_FILENAME, filename);

						sendBroadcast(broadcastIntent);
					}
				}
			}

			// -----------------------------------------------------------------
			// SAVE
			// -----------------------------------------------------------------

			else if (SAVE.equals(action)) {
				// Setting SAVING here, before savePlaylist sets it again, keeps onDestroy from
				// cancelling the store during the save.
				updateStatus(PlaylistStatus.SAVING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves the shared static playlist; if none was loaded or set, savePlaylist
				// reports ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			}

			// -----------------------------------------------------------------
			// EXPAND
			// -----------------------------------------------------------------

			else if (EXPAND.equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);

				// Taken as a local snapshot so that a concurrent setCurrentPlaylist cannot change
				// the playlist mid-expansion.
				Playlist playlist = currentPlaylist;
				String filename = null;
				int fileResId, titleResId, descriptionResId, trackTypeResId;
				boolean saveAfterExpanding;

				Playlist expandedPlaylist = null;

				if (playlist == null) {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);

					return;
				}

				String playlistId = playlist.getId();

				// All four ids must be supplied: the default 0 is not a valid resource id, and
				// getStringArray throws Resources.NotFoundException for it.
				fileResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				titleResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				descriptionResId = intent.getIntExtra(
						EXTRA_DESCRIPTIONS_RES_ID, 0);
				trackTypeResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

				filename = intent.getStringExtra(EXTRA_FILENAME);
				// "".equals(null) is false, so a missing filename still allows saving; with the
				// flag set, savePlaylist then rejects the null name and reports ERROR_SAVING.
				saveAfterExpanding = !("".equals(filename));
				saveAfterExpanding = saveAfterExpanding
						&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				if (cancelRequested) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.getId());
				} else if (playlist != null) {
					Resources res = getResources();

					if (res != null) {
						expander = new PlaylistExpander(playlist.getId(),
								playlist.getName());

						if (expander != null) {
							String[] files = res.getStringArray(fileResId);
							String[] titles = res.getStringArray(titleResId);
							String[] descriptions = res.getStringArray(descriptionResId);
							String[] trackTypes = res.getStringArray(trackTypeResId);

							// The builder first copies the source playlist's description, repeat
							// mode, play order and tracks, then passes the four resource arrays to
							// addTracks before build.
							expandedPlaylist = expander
									.setDescription(playlist.getDescription())
									.setRepeatMode(playlist.getRepeatMode())
									.setPlayOrder(playlist.getPlayOrder())
									.setTracks(playlist.getTracks())
									.addTracks(files, titles, descriptions, trackTypes)
									.build();
						}
					}
				}

				// Checked after building, since a CANCEL can land on the expander while build
				// runs.
				if (expander != null && expander.isCancelled()) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);

					return;
				}

				if (expandedPlaylist != null) {
					updateStatus(PlaylistStatus.EXPANDED);

					if (expandedPlaylist != null) {
						Intent localIntent = new Intent();
						localIntent.setAction(PLAYLIST_EXPANDED);
						localIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// Replaced before the broadcast, so receivers see the expanded playlist
						// through getCurrentPlaylist.
						currentPlaylist = expandedPlaylist;

						localIntent.putExtra(EXTRA_PLAYLIST_ID,
								expandedPlaylist.getId());
						sendBroadcast(localIntent);
					}

					// Save the expanded playlist if a filename was given and
					// saving was requested.
					if (saveAfterExpanding) {
						// The save moves the status on from EXPANDED to SAVING and then SAVED or
						// ERROR_SAVING.
						savePlaylist(expandedPlaylist, filename);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}

			// -----------------------------------------------------------------
			// CANCEL
			// -----------------------------------------------------------------

			else if (CANCEL.equals(action)) {
				// Handled in onStartCommand().
			}
		}
	}

	// -----------------------------------------------------------------------------
	// onStartCommand()
	// -----------------------------------------------------------------------------

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();

			if (CANCEL.equals(action)) {
				// onStartCommand runs on the main thread before the intent is queued, so this flag
				// reaches a job that is already running on the worker thread.
				cancelRequested = true;

				if (fileStore != null) {
					fileStore.state = TaskState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				// stopSelf ends the service and triggers onDestroy, which cancels the expander
				// and, unless saving, the store again.
				stopSelf();
			}
		}

		// CANCEL is still passed on and queued, but onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}
}
