/*
 * Runs as a queued background service that loads, expands and saves a playlist in response to
 * LOAD, EXPAND, SAVE and CANCEL intent actions, and reports each outcome by broadcast. A
 * successful load or expand is stored in a static current playlist that other code reads through
 * getCurrentPlaylist. SAVE writes whatever that field holds, so a LOAD, EXPAND or
 * setCurrentPlaylist must come first for it to have anything to save. Each status change is also
 * written to private shared preferences, so readStatus and the isLoading, isSaving and isExpanding
 * checks can answer from any context. CANCEL is intercepted in onStartCommand before it is queued,
 * so it can flag and stop work that is already running.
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

public class Audio111383_PlaylistManager extends IntentService {

	/**
	 * Shared by every instance and read by other components through getCurrentPlaylist; it is
	 * replaced only on a successful LOAD or EXPAND, or through setCurrentPlaylist.
	 */
	private static Playlist _currentPlaylist;

	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread and
	 * touch them while onHandleIntent runs on the IntentService worker thread; pfile holds the
	 * store from the most recent load or save.
	 */
	private volatile PlaylistStore pfile;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Once onStartCommand sets this flag it stays set for this instance, which stopSelf then ends.
	 */
	private volatile boolean cancelled;

	public Audio111383_PlaylistManager() {
		super(Audio111383_PlaylistManager.class.getSimpleName());
	}

	static Playlist getCurrentPlaylist() {
		return _currentPlaylist;
	}

	// Returns null when the file is missing, unreadable, cancelled or older than maxAge (maxAge <= 0 means no limit).
	private Playlist loadPlaylist(String filename, long maxAge) {

		Playlist playlist = null;

		pfile = new PlaylistStore();

		if (pfile != null) {
			try {
				// The current time is taken before loading, so a load that is slow does not add to
				// the measured age.
				final long nowDate = (new java.util.Date()).getTime();
				pfile.load(this, filename);
				if (!(pfile.isCancelled() || pfile.isFailed())) {
					// For example, with the default maxAge of 86400000 ms (24 hours), a file
					// stamped 7200000 ms ago is FRESH, while one stamped 90000000 ms ago, or one
					// stamped in the future (negative age), is STALE and yields null.
					final long fileAge = (nowDate - pfile.timestamp);
					if (maxAge <= 0 || fileAge >= 0 && fileAge <= maxAge) {
						playlist = pfile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else
						setStatus(PlaylistStatus.STALE);
				}
			} catch (final FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	static PlaylistStatus readStatus(ContextWrapper ctx) {
		PlaylistStatus value = PlaylistStatus.UNKNOWN;
		final SharedPreferences settings = ctx.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			if (settings.contains("STATUS")) {
				final String statusName = settings.getString(
						"STATUS",
						PlaylistStatus.UNKNOWN.name());
				// Enum.valueOf throws IllegalArgumentException if the stored name is not a
				// PlaylistStatus constant.
				value = PlaylistStatus.valueOf(statusName);
			}
		}
		return value;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		_currentPlaylist = playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {

		// With a null filename the error broadcast carries no FILENAME extra, because
		// broadcastError skips null values.
		if (null == playlist || null == filename || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		// SAVING is set before the write so that onDestroy sees it and leaves this store running.
		setStatus(PlaylistStatus.SAVING);

		pfile = new PlaylistStore(playlist);

		if (pfile == null)
			return;

		try {
			pfile.save(this, filename);
			setStatus(PlaylistStatus.SAVED);

			Intent broadcast = new Intent();
			broadcast
					.setAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_SAVED");
			broadcast.addCategory(Intent.CATEGORY_DEFAULT);
			broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
					filename);
			sendBroadcast(broadcast);

		} catch (final IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Keeps the in-memory field and the persisted copy in step; commit writes synchronously, so
	 * readStatus in another component sees the new value as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		final SharedPreferences settings = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS",
						status.name());
				editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		final Intent broadcast = new Intent();
		broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// The STATUS extra comes from the status field, so every caller runs setStatus before
		// calling this.
		broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
					filename);
		if (playlistId != null)
			broadcast.putExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(broadcast);
	}

	static boolean isExpanding(ContextWrapper ctx) {
		return readStatus(ctx) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper ctx) {
		final PlaylistStatus status = readStatus(ctx);
		// EXPANDING counts as loading here and also as saving in isSaving.
		return (status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(ContextWrapper ctx) {
		final PlaylistStatus status = readStatus(ctx);
		return (status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store that is loading is marked cancelled, but one that is saving is left alone so the
		// write can finish.
		if (status != PlaylistStatus.SAVING && pfile != null && (pfile.isRunning() || pfile.isPending())) {
			pfile.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// LOAD reads FILENAME and an optional MAX_AGE_MILLISECS, which defaults to one day
			// when absent.
			if ("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				long maxAge = intent
						.getLongExtra(
								"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000L);
				if (filename != null && !"".equals(filename)) {
					final Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation takes priority: even a playlist that loaded successfully is
					// dropped and reported as CANCELLED_LOADING.
					if (cancelled || pfile != null && pfile.isCancelled() || expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								final Intent broadcast = new Intent();
								broadcast
										.setAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// The static field is set before sending, so receivers that call
								// getCurrentPlaylist see the new playlist.
								_currentPlaylist = playlist;
								broadcast
										.putExtra(
												"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
												filename);
								sendBroadcast(broadcast);
							}
						} else {
							// The STATUS extra tells receivers why loading gave no playlist:
							// NOT_FOUND, STALE, ERROR_LOADING, or LOADING when the store reported
							// failure without throwing.
							final Intent broadcast = new Intent();
							broadcast
									.setAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS",
									status.name());
							broadcast
									.putExtra(
											"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
											filename);
							sendBroadcast(broadcast);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.action.EXPAND"
					.equals(action)) {
				// EXPAND builds a new playlist from the current one plus tracks taken from four
				// string-array resources named by the intent.
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist playlist = getCurrentPlaylist();
				if (playlist != null) {
					final String expandedPlaylistId = playlist.getId();
					final int filesResId = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
									0);
					final int titlesResId = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
									0);
					final int descsResId = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					final int trackTypesResId = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);
					final String filename = intent
							.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

					boolean saveWhenFinished = false;
					// A null filename passes this check, and savePlaylist later reports it as
					// ERROR_SAVING.
					if (!"".equals(filename)) {
						saveWhenFinished = intent
								.getBooleanExtra(
										"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
										false);
					}

					Playlist newPlaylist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					} else if (playlist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(playlist.getId(),
									playlist.getName());
							if (expander != null) {
								final String[] files = resources
										.getStringArray(filesResId);
								final String[] titles = resources
										.getStringArray(titlesResId);
								final String[] descs = resources
										.getStringArray(descsResId);
								final String[] trackTypes = resources
										.getStringArray(trackTypesResId);
								// The builder copies the current playlist's description, repeat
								// mode, tracks and play order, then appends tracks built from the
								// files, titles, descriptions and track-type arrays, passed in
								// that order.
								newPlaylist = expander.setDescription(playlist.getDescription())
										.setRepeatMode(playlist.getRepeatMode())
										.setTracks(playlist.getTracks())
										.setPlayOrder(playlist.getPlayOrder())
										.addTracks(files, titles, descs, trackTypes).build();
							}
						}
					}

					// This check runs after the build because onStartCommand can cancel the
					// expander while it is working.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, expandedPlaylistId);
					} else if (newPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (newPlaylist != null) {
							final Intent broadcast = new Intent();
							broadcast
									.setAction("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The current playlist is replaced before the broadcast so receivers
							// read the expanded version.
							_currentPlaylist = newPlaylist;
							broadcast
									.putExtra(
											"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
											newPlaylist.getId());
							sendBroadcast(broadcast);
						}

						// Save the expanded playlist when requested.

						if (saveWhenFinished)
							savePlaylist(newPlaylist, filename);

					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, expandedPlaylistId);
					}
				} else {
					// Without a current playlist there is nothing to expand, so the error carries
					// neither a filename nor a playlist id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.action.SAVE"
					.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// Saves the static current playlist, not a playlist carried in the intent.
				savePlaylist(getCurrentPlaylist(), filename);
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// Do nothing. Just post the cancel flag, which has already been
				// done.
				return;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on the main thread as soon as the intent arrives, while a queued LOAD or
		// EXPAND may still be running on the worker. CANCEL is also passed on to super, so it is
		// queued and later ignored by onHandleIntent.
		final String action = (intent != null ? intent.getAction() : null);
		if (intent != null
				&& "com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.action.CANCEL"
						.equals(action)) {
			cancelled = true;
			if (pfile != null) pfile.state = TaskState.CANCELLED;
			if (expander != null) expander.cancel();
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
