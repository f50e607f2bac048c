/*
 * Runs playlist work on a background worker, one queued request at a time: it loads a stored
 * playlist, extends it with tracks listed in resource arrays, or saves it, depending on the
 * intent's action. The result is kept in a static field, so later EXPAND and SAVE requests build
 * on the playlist from an earlier LOAD or from setCurrentPlaylist. Each step records a status both
 * in a volatile field and in private SharedPreferences, so the static helpers can report progress
 * to other components. Each outcome is announced by broadcast. CANCEL is acted on as soon as it
 * arrives, not when its turn in the queue comes.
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

public class Audio111335_PlaylistManager extends IntentService {

	/**
	 * Only ever set to true, and never reset, so every LOAD or EXPAND that this service instance
	 * handles afterwards takes its cancelled path.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Holds the most recent store, whether it is loading or saving; loadPlaylist and savePlaylist
	 * each replace it so onDestroy and CANCEL can reach the running task.
	 */
	private volatile PlaylistStore loader;
	private volatile PlaylistExpander expander;

	/**
	 * Static so the playlist outlives this service instance, which stops itself once its queue is
	 * empty.
	 */
	private static Playlist currentPlaylist;

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio111335_PlaylistManager() {
		super("Audio111335_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// A store used for saving is not marked cancelled, so a write in progress is left to
		// finish; only a pending or running load is cancelled.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = TaskState.CANCELLED;
		}

		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();
			// Handled here, on the main thread, because onHandleIntent would only see CANCEL after
			// the current request had finished.
			if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (loader != null)
					loader.state = TaskState.CANCELLED;
				if (expander != null)
					expander.cancel();
				stopSelf();
			}
		}

		// The CANCEL intent is still queued by the superclass, but onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();

			if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.action.LOAD".equals(action)) {

				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// The default maximum age of 86400000 ms is 24 hours.
				final long maxAgeMillis = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				if (filename != null && !"".equals(filename)) {

					Playlist playlist = loadPlaylist(filename, maxAgeMillis);

					// A cancellation during the load takes priority over a loaded playlist, which
					// is then discarded.
					if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
						if (playlist != null) {

							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

								// The current playlist is replaced only when a load succeeds, and
								// the status stays FRESH as set by loadPlaylist.
								currentPlaylist = playlist;
								broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcastIntent);
							}

						} else {
							// The STATUS extra carries whatever loadPlaylist left: STALE,
							// NOT_FOUND or ERROR_LOADING, or still LOADING if the store failed
							// without throwing.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}

				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.action.EXPAND".equals(action)) {

				setStatus(PlaylistStatus.EXPANDING);

				// EXPAND needs an existing playlist; without one it reports ERROR_EXPANDING with
				// no playlist id.
				final Playlist base = getCurrentPlaylist();

				Playlist playlist = null;
				String baseId = null;

				if (base != null) {

					baseId = base.getId();

					final int fileNamesResourceId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResourceId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResourceId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResourceId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

					final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

					// A null filename passes this check; savePlaylist then rejects it and reports
					// ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, base.getId());
					}
					// from resources
					else if (base != null) {

						Resources resources = getResources();

						if (resources != null) {

							// Kept in a field so that a CANCEL or onDestroy arriving during the
							// build can cancel it.
							expander = new PlaylistExpander(base.getId(), base.getName());

							if (expander != null) {

								String[] fileNames = resources.getStringArray(fileNamesResourceId);
								String[] titles = resources.getStringArray(titlesResourceId);
								String[] descriptions = resources.getStringArray(descriptionsResourceId);
								String[] trackTypes = resources.getStringArray(trackTypesResourceId);

								// Copies the base tracks, source, repeat mode and play order, then
								// appends tracks from the four resource arrays.
								playlist = expander.setTracks(base.getTracks()).setSource(base.getSource()).setRepeatMode(base.getRepeatMode()).setPlayOrder(base.getPlayOrder())
									.addTracks(fileNames, titles, descriptions, trackTypes).build();
							}
						}
					}

					// Cancellation is checked first, so a cancelled build is reported as
					// CANCELLED_EXPANDING even if it returned a playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, baseId);
					} else if (playlist != null) {

						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

							currentPlaylist = playlist;
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcastIntent);
						}

						// Saving afterwards moves the status from EXPANDED to SAVING, then to
						// SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							// new playlist expanded, let's save it
							savePlaylist(playlist, filename);
						}

					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, baseId);
					}

				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, baseId);
				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.action.SAVE".equals(action)) {

				setStatus(PlaylistStatus.SAVING);

				// If no playlist has been loaded, savePlaylist gets null and reports ERROR_SAVING.
				final Playlist base = getCurrentPlaylist();

				final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

				savePlaylist(base, filename);

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.action.CANCEL".equals(action)) {

				// handled in onStartCommand

			}
		}
	}

	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;

		loader = new PlaylistStore();

		if (loader != null) {
			try {
				// The time is taken before loading, so the age is measured from the start of the
				// load.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.isFailed()) {
					long age = now - loader.timestamp;

					// older than the allowed maximum age
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {

						playlist = loader.getPlaylist(this);

						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// Caught before IOException because it is a subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {

			setStatus(PlaylistStatus.SAVING);

			// While this store saves, status is SAVING, so onDestroy leaves it running.
			loader = new PlaylistStore(playlist);

			if (loader != null) {
				try {
					loader.save(this, filename);

					setStatus(PlaylistStatus.SAVED);

					Intent intent = new Intent();
					intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(intent);
					// Returning here skips the shared error path below, which handles both failed
					// preconditions and an IOException.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Reads the stored status, so callers see the last state even after the service is gone;
	 * valueOf throws IllegalArgumentException if the stored name is not a PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences storedValues = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager", Context.MODE_PRIVATE);

		if (storedValues != null) {
			if (storedValues.contains("STATUS")) {
				status = PlaylistStatus.valueOf(storedValues.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * commit writes synchronously, so a readStatus call made right after this returns sees the new
	 * value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		SharedPreferences storedValues = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager", Context.MODE_PRIVATE);

		if (storedValues != null) {
			SharedPreferences.Editor storedValuesEditor = storedValues.edit();
			if (storedValuesEditor != null) {

				storedValuesEditor.putString("STATUS", status.name());

				storedValuesEditor.commit();
			}
		}
	}

	/**
	 * The STATUS extra comes from the field, so callers set the status before calling this.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(intent);
	}
}
