/*
 * Runs playlist load, expand and save requests one after another on the IntentService worker
 * thread, and reports each outcome in two ways: through broadcasts, and through a status name
 * stored in private SharedPreferences that the static getters read without a service instance.
 * LOAD reads a stored playlist and keeps it only if it is young enough. EXPAND adds tracks from
 * string-array resources to the current playlist and can then save it. SAVE writes the current
 * playlist to a file. The current playlist lives in a static field shared with callers, so EXPAND
 * and SAVE need it to be set first, by a LOAD or by setCurrentPlaylist. CANCEL is handled in
 * onStartCommand on the main thread, which flags the running store or expander and stops the
 * service.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111369_PlaylistManager extends IntentService {
	/**
	 * Static so it outlives each service instance, which IntentService stops once its queue is
	 * empty; callers read and replace it through getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because the worker thread writes these fields in onHandleIntent, while
	 * onStartCommand and onDestroy read or change them on the main thread.
	 */
	private volatile PlaylistExpander playlistExpander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore playlistStore;
	/**
	 * Set only by CANCEL and never cleared, so once set, every later LOAD or EXPAND handled by
	 * this instance ends as a cancellation.
	 */
	private volatile boolean cancelRequested;

	public Audio111369_PlaylistManager() {
		super("Audio111369_PlaylistManager");
	}

	/**
	 * Returns UNKNOWN when nothing has been stored yet; otherwise valueOf maps back the enum name
	 * that setStatus wrote.
	 */
	static PlaylistStatus getStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager", MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS"))	 {
			String statusString = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusString);
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper cw) {
		return getStatus(cw) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = getStatus(cw);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;

	}

	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = getStatus(cw);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * The STATUS extra carries the current status, so callers must run setStatus before this to
	 * say which failure happened; FILENAME and PLAYLIST_ID are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent localIntent = new Intent();
		localIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.ERROR");
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(localIntent);
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * commit writes synchronously, so getStatus in other components already sees the new value
	 * when the broadcast that follows is sent.
	 */
	private void setStatus(PlaylistStatus playlistStatus) {
		status = playlistStatus;
		SharedPreferences prefs = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", playlistStatus.name());
				editor.commit();
			}
		}
	}

	/**
	 * Returns null unless the store loads without cancel or failure and is fresh. A maxAge of zero
	 * or less disables the age limit, and a negative age (timestamp in the future) counts as
	 * stale. Example: max 86,400,000 ms and a file saved 25 h ago gives age 90,000,000, so STALE
	 * and null. A cancelled or failed load sets no status here and leaves LOADING in place.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		// Stored in the field before load so a CANCEL on the main thread can mark this store
		// cancelled mid-read.
		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// Taken before load, so the time the read itself takes is not added to the
				// playlist's age.
				long nowMillisecs = System.currentTimeMillis();
				playlistStore.load(this, filename);
				if (!(playlistStore.isCancelled() || playlistStore.isFailed())) {
					long playlistAge = nowMillisecs - playlistStore.timestamp;
					if (maxAgeMillisecs <= 0 || (playlistAge >= 0 && playlistAge <= maxAgeMillisecs)) {
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch(FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch(IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * A null playlist or a null or empty filename skips writing and is reported as ERROR_SAVING;
	 * success sets SAVED and sends PLAYLIST_SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			try {
				// Kept in the field while writing; onDestroy does not cancel the store while
				// status is SAVING, so a running write is not abandoned.
				playlistStore = new PlaylistStore(playlist);
				if (playlistStore != null) {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent localIntent = new Intent();
					localIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_SAVED");
					localIntent.addCategory(Intent.CATEGORY_DEFAULT);
					localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(localIntent);
				}
			}
			catch(IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
		else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.action.LOAD".equals(action)) {
				// Persisted first so isLoadingOrExpanding reports true for the whole read.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				long maxAgeMillisecs = intent.getLongExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked before the result, so a cancelled load reports
					// CANCELLED_LOADING even if a playlist came back.
					if (cancelRequested || (playlistStore != null && playlistStore.isCancelled()) ||
							(playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							Intent localIntent = new Intent();
							localIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_LOADED");
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Published to the static field before the broadcast, so receivers
							// calling getCurrentPlaylist see the new playlist.
							currentPlaylist = playlist;
							localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(localIntent);
						}
		  			}
					else {
						// The STATUS extra tells why there is no playlist, using the status
						// loadPlaylist left, such as STALE or NOT_FOUND.
						Intent localIntent = new Intent();
						localIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						localIntent.addCategory(Intent.CATEGORY_DEFAULT);
						localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
						localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(localIntent);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.action.EXPAND".
					equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// A local snapshot, so a concurrent setCurrentPlaylist cannot change which
				// playlist is expanded partway through.
				Playlist originalPlaylist = currentPlaylist;
				String originalPlaylistId = null;
				if (originalPlaylist != null) {
					originalPlaylistId = originalPlaylist.getId();
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return; // can't continue with null reference
				}
				int filesResourceId = intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
				int titlesResourceId = intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
				int descriptionsResourceId = intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				int trackTypesResourceId = intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				String filename = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				boolean save = false;
				// A null filename also passes this test and can turn on saving; savePlaylist then
				// rejects it and reports ERROR_SAVING.
				if (!"".equals(filename)) {
					save = intent.getBooleanExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				}
				if (cancelRequested) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError((String) null, originalPlaylist.getId());
				}
				else if (originalPlaylist != null) {
					Resources resources = getResources();
					if (resources != null) {
						// Stored in the field before building so CANCEL can stop it while the
						// build runs.
						playlistExpander = new PlaylistExpander(originalPlaylist.getId(), originalPlaylist.getName());
						if (playlistExpander != null) {
							String[] files = resources.getStringArray(filesResourceId);
							String[] titles = resources.getStringArray(titlesResourceId);
							String[] descriptions = resources.getStringArray(descriptionsResourceId);
							String[] trackTypes = resources.getStringArray(trackTypesResourceId);
							// Copies tracks, repeat mode, play order and current index from the
							// original, then appends the four resource arrays as new tracks.
							playlist = playlistExpander.setTracks(originalPlaylist.getTracks()).
									setRepeatMode(originalPlaylist.getRepeatMode()).
									setPlayOrder(originalPlaylist.getPlayOrder()).
									withCurrentIndex(originalPlaylist.getCurrentIndex()).addTracks(files, titles,
											descriptions, trackTypes).build();
						}
					}
				}
				// Checked after the build, because a CANCEL arriving during it cancels the
				// expander even though build returned.
				if ((playlistExpander != null && playlistExpander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError((String) null, originalPlaylistId);
				}
				else if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					if (playlist != null) {
						Intent localIntent = new Intent();
						localIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						localIntent.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = playlist;
						localIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
								playlist.getId());
						sendBroadcast(localIntent);
					}
					// Saving comes after the broadcast, so receivers get PLAYLIST_EXPANDED before
					// PLAYLIST_SAVED or the save error.
					if (save) {
						savePlaylist(playlist, filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError((String) null, originalPlaylistId);
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.action.SAVE".
					equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, filename);
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.action.CANCEL".
					equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store that is saving is left to finish; a load still pending or running is marked
		// cancelled, and so is a running expansion.
		if (status != PlaylistStatus.SAVING && playlistStore != null &&
				(playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = TaskState.CANCELLED;
		}
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111369.PlaylistManager.action.CANCEL"
					.equals(action)) {
				cancelRequested = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				stopSelf();
			}
		}
		// The super call still queues every intent, CANCEL included; onHandleIntent then ignores
		// CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}
}
