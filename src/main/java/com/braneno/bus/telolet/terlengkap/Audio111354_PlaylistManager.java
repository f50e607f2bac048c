/*
 * Runs playlist work on a background worker thread: it loads a stored playlist, expands a template
 * playlist with tracks taken from string-array resources, and saves playlists, and it reports each
 * outcome by broadcast. Work arrives as ACTION_LOAD, ACTION_EXPAND or ACTION_SAVE intents, which
 * onHandleIntent handles one at a time. ACTION_CANCEL is caught earlier in onStartCommand on the
 * main thread, so it can flag the task that is already running. The static current playlist is
 * shared state: a successful load or expand replaces it, and expand and save read it. Each status
 * change is also written to private shared preferences, so other components can query progress
 * through readStatus and its helpers.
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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audio111354_PlaylistManager extends IntentService {
	private static final String PLAYLIST_MANAGER_PREFS = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager";
	private static final String STATUS_PREF = "STATUS";
	
	public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.action.CANCEL";

	public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.ERROR";

	public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Static, so it outlives this service instance. Other components read it through
	 * getCurrentPlaylist after a LOADED or EXPANDED broadcast.
	 */
	static private Playlist currentPlaylist = null;
	/**
	 * These fields are volatile because the worker thread writes them and onStartCommand and
	 * onDestroy read them on the main thread.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Only ACTION_CANCEL sets this, and once set it stays true for this service instance.
	 */
	private volatile boolean cancelRequested;

	public Audio111354_PlaylistManager() {
		super("Audio111354_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Stores the status in memory and in the shared preferences.
	 * 
	 * @param status
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		// commit writes synchronously, so the new status is persisted before setStatus returns and
		// before any broadcast that follows it.
		SharedPreferences sharedPreferences = getSharedPreferences(PLAYLIST_MANAGER_PREFS, ContextWrapper.MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString(STATUS_PREF, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns UNKNOWN when no status has been stored yet. valueOf throws if the stored string is
	 * not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(PLAYLIST_MANAGER_PREFS, ContextWrapper.MODE_PRIVATE);
		if (sharedPreferences != null) {
			if (sharedPreferences.contains(STATUS_PREF)) {
				status = PlaylistStatus.valueOf(sharedPreferences.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return status;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * @param filename
	 * @param maxAgeMillis
	 *            a stored playlist older than this is reported as stale; zero
	 *            or less accepts any age
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		// Stays null unless the stored playlist is fresh. A cancelled or failed store leaves the
		// status at LOADING and also returns null.
		Playlist playlist = null;

		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// now is captured before the load, so the time the load takes does not count
				// toward the playlist's age.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					long age = now - playlistStore.timestamp;
					// Example: with the default maxAgeMillis of 86,400,000 and a timestamp
					// 90,000,000 ms old, age exceeds the limit, so the status is STALE and null is
					// returned. A timestamp in the future gives a negative age, which also counts
					// as stale.
					if (maxAgeMillis > 0
							&& (age < 0 || age > maxAgeMillis)) {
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
	}

	/**
	 * @param playlist
	 * @param filename
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null or empty filename, or an IOException all fall through to
		// ERROR_SAVING and an error broadcast. Only a successful save returns early.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore == null) {
				return;
			}
			try {
				playlistStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);

				Intent intent = new Intent();
				intent.setAction(BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(Audio111354_PlaylistManager.EXTRA_FILENAME, filename);
				sendBroadcast(intent);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Broadcasts the current status as an error.
	 * 
	 * @param filename
	 * @param playlistId
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reads the status field, so callers must call setStatus before calling this.
		intent.putExtra(Audio111354_PlaylistManager.EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(Audio111354_PlaylistManager.EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(Audio111354_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A save in progress is left running so the file write can finish. A load that is still
		// pending or running is marked cancelled.
		if (status != PlaylistStatus.SAVING){
			if (playlistStore != null){
				if (playlistStore.isRunning() || playlistStore.isPending()){
					playlistStore.state = TaskState.CANCELLED;
				}
			}
		}
		if (expander != null && (expander.isRunning() || expander.isPending())){
			expander.cancel();	
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.IntentService#onStartCommand(android.content.Intent, int,
	 * int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// Cancellation is handled here because onHandleIntent runs intents one after another.
			// A cancel queued behind a running task would only be seen once that task had
			// finished.
			if (ACTION_CANCEL.equals(action)) {
				cancelRequested = true;
				if (playlistStore != null){
					playlistStore.state = TaskState.CANCELLED;
				}
				
				if (expander != null){
					expander.cancel();						
				}
				stopSelf();
			}
		}
		// The cancel intent is still queued here, and onHandleIntent ignores it when it comes up.
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra(EXTRA_FILENAME);
				// The default maximum age is 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, which
				// is one day.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						24 * 60 * 60 * 1000);

				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancellation is checked before the result, so a playlist that finished
					// loading after a cancel is dropped. A cancelled expander left over from an
					// earlier expand in this instance also counts as a cancel.
					if (cancelRequested
							|| (playlistStore != null && playlistStore.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						setStatus(
								PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// Store the just-loaded playlist so receivers can
						// retrieve it
						if (playlist != null) {
							// Task complete - broadcast loaded playlist
							Intent newIntent = new Intent();
							newIntent
									.setAction(BROADCAST_PLAYLIST_LOADED);
							newIntent
									.addCategory(Intent.CATEGORY_DEFAULT);
							// The playlist is stored before the broadcast, so receivers that call
							// getCurrentPlaylist get the new one.
							currentPlaylist = playlist;
							newIntent.putExtra(
									Audio111354_PlaylistManager.EXTRA_FILENAME,
									filename);
							sendBroadcast(newIntent);
						}
					} else {
						Intent newIntent = new Intent();
						newIntent
								.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						newIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The status carries the reason set by loadPlaylist, such as STALE or
						// NOT_FOUND.
						newIntent.putExtra(EXTRA_STATUS, status.name());
						newIntent.putExtra(
								Audio111354_PlaylistManager.EXTRA_FILENAME,
								filename);
						sendBroadcast(newIntent);
					}
				} else {
					// This path runs when the filename extra is missing or empty.
					setStatus(
							PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// The template is whatever playlist was last loaded, expanded or set. Without one,
				// the error is broadcast with no ids.
				Playlist templatePlaylist = currentPlaylist;
				Playlist expandedPlaylist = null;
				if (templatePlaylist != null) {
					String playlistId = templatePlaylist.getId();
					// Each resource id defaults to 0, and getStringArray throws for an id that
					// does not exist, so all four extras must be supplied.
					int filesResId = intent.getIntExtra(
							Audio111354_PlaylistManager.EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(
							Audio111354_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(
							Audio111354_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID,
							0);
					int trackTypesResId = intent.getIntExtra(
							Audio111354_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent
							.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;

					// An empty filename disables saving. A missing filename does not disable it,
					// and savePlaylist then rejects the save with ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(
								EXTRA_SAVE_AFTER_EXPANDING, false);
					}

					if (cancelRequested) {
						setStatus(
								PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, templatePlaylist.getId());
					} else if (templatePlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(
									templatePlaylist.getId(),
									templatePlaylist.getName());
							if (expander != null) {
								String[] files = resources
										.getStringArray(filesResId);
								String[] titles = resources
										.getStringArray(titlesResId);
								String[] descriptions = resources
										.getStringArray(descriptionsResId);
								String[] trackTypes = resources
										.getStringArray(trackTypesResId);
								// The template's description, repeat mode, play order and existing
								// tracks are copied first, and then the resource tracks are
								// appended.
								expandedPlaylist = expander
										.setDescription(templatePlaylist.getDescription())
										.setRepeatMode(templatePlaylist.getRepeatMode())
										.setPlayOrder(templatePlaylist.getPlayOrder())
										.setTracks(templatePlaylist.getTracks())
										.addTracks(files, titles,
												descriptions, trackTypes)
										.build();
							}
						}
					}
					// An expander cancelled during the build wins over any result, so a partly
					// built playlist is discarded.
					if (expander != null && expander.isCancelled()) {
						setStatus(
								PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent newIntent = new Intent();
							newIntent
									.setAction(BROADCAST_PLAYLIST_EXPANDED);
							newIntent
									.addCategory(Intent.CATEGORY_DEFAULT);
							// The current playlist is replaced before broadcasting, so receivers
							// fetch the expanded version through getCurrentPlaylist.
							currentPlaylist = expandedPlaylist;
							newIntent.putExtra(
									Audio111354_PlaylistManager.EXTRA_PLAYLIST_ID,
									expandedPlaylist.getId());
							sendBroadcast(newIntent);
						}

						// Saving runs after the EXPANDED broadcast, so receivers see EXPANDED
						// first and then SAVED or an error.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(
								PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}

			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// This saves the current playlist. If none has been loaded or expanded,
				// savePlaylist reports ERROR_SAVING.
				savePlaylist(getCurrentPlaylist(), intent
						.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}
}
