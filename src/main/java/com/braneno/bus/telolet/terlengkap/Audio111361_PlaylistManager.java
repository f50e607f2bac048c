/*
 * Runs playlist work on a background worker: it loads a playlist file and checks its age, expands
 * the in-memory playlist with tracks from string-array resources, and saves it, reporting each
 * outcome by broadcast. The result is kept in the static currentPlaylist, which other components
 * read and write through getPlaylist and setPlaylist. Progress is kept in the status field and
 * also written to private SharedPreferences, so the static getStatus helpers can read it from any
 * context. Intents are handled one at a time in onHandleIntent. A cancel intent is caught earlier
 * in onStartCommand, so it can stop work that is already running. Expanding uses whatever
 * currentPlaylist holds, so a load or setPlaylist must come first.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111361_PlaylistManager extends IntentService {
	public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.action.CANCEL";

	public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.ERROR";

	/**
	 * One day in milliseconds, used as the maximum age for LOAD when the intent has no age extra;
	 * a maxAge of 0 or less turns the age check off in loadPlaylist.
	 */
	public static final long DEFAULT_MAX_TIME_STAMP_AGE = AlarmManager.INTERVAL_DAY;

	/**
	 * Static so that the playlist outlives each service instance, because an IntentService stops
	 * itself once its queue is empty.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Mirrored into SharedPreferences by setStatus; this field supplies the status extra in
	 * broadcasts.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore playlistFile;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Volatile because onStartCommand sets it on the main thread while onHandleIntent reads it on
	 * the worker thread.
	 */
	private volatile boolean cancelRequested;

	public Audio111361_PlaylistManager() {
		super("Audio111361_PlaylistManager");
    }

	static Playlist getPlaylist() {
		return Audio111361_PlaylistManager.currentPlaylist;
	}

	/**
	 * Returns UNKNOWN until setStatus has stored a value; the stored string always comes from
	 * status.name(), so valueOf can map it back.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus returnStatus = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS"))
			returnStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		return returnStatus;
	}

	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		boolean isIt = false;
		PlaylistStatus status = getStatus(context);
		if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING)
			isIt = true;
		return isIt;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		boolean isIt = false;
		PlaylistStatus status = Audio111361_PlaylistManager.getStatus(context);
		if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING)
			isIt = true;
		return isIt;
	}

	static void setPlaylist(Playlist p) {
		Audio111361_PlaylistManager.currentPlaylist = p;
	}

	@Override
	public void onCreate() {
		super.onCreate();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on the main thread before the intent is queued, so a cancel takes effect while
		// the worker is still inside onHandleIntent; the cancel intent is still passed to super
		// and later reaches onHandleIntent, where it does nothing.
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelRequested = true;
				// Cancel any load/save file operations in progress as well
				if (playlistFile != null)
					playlistFile.state = TaskState.CANCELLED;
				if (playlistExpander != null)
					playlistExpander.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Stop any unfinished work, unless a save is in progress
		if (status != PlaylistStatus.SAVING)
			if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning()))
				playlistFile.state = TaskState.CANCELLED;
		// The expander is cancelled here even while a save is in progress; only the file store is
		// spared in that case.
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
			playlistExpander.cancel();
		super.onDestroy();
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// If the caller gives no max age, a file older than one day counts as stale.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_TIME_STAMP_AGE);
				if (filename != null && !"".equals(filename)) {
					Playlist playList = loadPlaylist(filename, maxAge);
					// Report a cancellation requested while loading
					if (cancelRequested
							|| (playlistFile != null && playlistFile.isCancelled())
							|| (playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playList != null) {
						if (playList != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is set before the broadcast goes out, so a
							// receiver that calls getPlaylist sees the new one; the status stays
							// FRESH, as loadPlaylist set it.
							Audio111361_PlaylistManager.currentPlaylist = playList;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						}
					}
					else {
						// The status extra tells the reason: STALE, NOT_FOUND, ERROR_LOADING,
						// FRESH when the store returned no playlist, or still LOADING when the
						// store failed without throwing.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcastIntent);
					}
				}
				else {
					// A missing or empty filename ends here without touching the store.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist condensedPlaylist = Audio111361_PlaylistManager.currentPlaylist;
				if (condensedPlaylist != null) {
					final String parentPlaylistId = condensedPlaylist.getId();
					// All four resource IDs must be supplied: the default 0 is not a valid
					// resource ID, and getStringArray throws Resources.NotFoundException for it.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Determine whether to save the playlist after expanding
					boolean saveAfterExpanding = false;
					// A null filename passes this test, so the flag is still read; savePlaylist
					// then rejects the null name and reports ERROR_SAVING.
					if (!"".equals(filename))
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist expandedPlaylist = null;
					if (cancelRequested) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError((String)null, condensedPlaylist.getId());
					}
					else if (condensedPlaylist != null) {
						Resources res = this.getResources();
						if (res != null) {
							// The builder copies the description, repeat mode, play order and
							// existing tracks from the condensed playlist, then appends tracks
							// made from the four resource arrays.
							playlistExpander = new PlaylistExpander(condensedPlaylist.getId(), condensedPlaylist.getName());
							if (playlistExpander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								expandedPlaylist = playlistExpander
										.setDescription(condensedPlaylist.getDescription())
										.setRepeatMode(condensedPlaylist.getRepeatMode())
										.setPlayOrder(condensedPlaylist.getPlayOrder())
										.setTracks(condensedPlaylist.getTracks())
										.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}
					// onStartCommand may cancel the expander while build runs; any result is then
					// dropped and reported as CANCELLED_EXPANDING.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError((String)null, parentPlaylistId);
					}
					else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (expandedPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is replaced before the broadcast, so receivers
							// read the expanded playlist.
							Audio111361_PlaylistManager.currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(broadcastIntent);
						}

						// The save runs in the same worker call after the EXPANDED broadcast, so
						// the status then moves on to SAVING and then SAVED or ERROR_SAVING.
						if (saveAfterExpanding)
							savePlaylist(expandedPlaylist, filename);
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError((String)null, parentPlaylistId);
					}
				}
				else {
					// There is no current playlist to expand, so the error broadcast carries
					// neither a filename nor a playlist ID.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError((String)null, (String)null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever is currently in memory; a null playlist or filename leads to
				// ERROR_SAVING.
				savePlaylist(Audio111361_PlaylistManager.currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand()
			}
		}
	}

	/**
	 * Returns a playlist only if the load succeeded, was not cancelled, and the file timestamp is
	 * within maxAge. It sets the status to FRESH, STALE, NOT_FOUND or ERROR_LOADING. Example: with
	 * maxAge 86400000 and a file written 25 hours ago, the elapsed time is 90000000, which exceeds
	 * maxAge, so the status is STALE and the result is null. A timestamp in the future gives a
	 * negative elapsed time, which is also STALE unless maxAge is 0 or less.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playList = null;

		playlistFile = new PlaylistStore();
		if (playlistFile != null) {
			try {
				// Taken before the load, so elapsed time is measured from when the request
				// started.
				final long currentAge = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if ( ! playlistFile.isCancelled() && ! playlistFile.isFailed()) {
					long fileTimeElapsed = currentAge - playlistFile.timestamp;
					if (maxAge <= 0 || (fileTimeElapsed >= 0 && fileTimeElapsed <= maxAge)) {
						// File timestamp is OK, so open it if it can be found
						playList = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else {
						// Time stamp is out of date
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

		return playList;
	}

	/**
	 * Replaces playlistFile with a store for the given list; a null or empty argument, or an
	 * IOException, falls through to ERROR_SAVING and an error broadcast that names the file.
	 */
	private void savePlaylist(Playlist list, String filename) {
		if (list != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistStore(list);
			if (playlistFile == null)
				return;
			try {
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);

				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcastIntent);
				// Returning here skips the error reporting below.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * commit writes synchronously, so a getStatus call made after this returns sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Sends the current status as an extra so receivers can tell which operation failed; the
	 * filename and playlist ID are added only when they are non-null.
	 */
	private void broadcastError(String filename, String parentPlaylistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		if (parentPlaylistId != null)
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, parentPlaylistId);
		sendBroadcast(broadcastIntent);
	}
}
