/*
 * Runs playlist work on a single background worker, driven by LOAD, EXPAND, SAVE and CANCEL action
 * intents, and reports each outcome by broadcast. The playlist passes between this service and its
 * callers through a static field rather than inside the intents. Each intent carries only a
 * filename, resource ids or flags, and broadcasts carry a filename, playlist id or status name.
 * Every step writes a PlaylistStatus both to a field and to shared preferences, so static helpers
 * can read progress with only a Context. CANCEL is caught in onStartCommand on the main thread,
 * before it is queued, and the worker checks the resulting flags after each load or expansion.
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

public class Audio111348_PlaylistManager extends IntentService {
	/** Playlist handed between this service and its callers. */
	private static Playlist currentPlaylist;
	/** Current status of the manager, also kept in shared preferences. */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/** Internal reference to playlist file being worked on. Set when a load or save
	 *  starts so that it can be cancelled. */
	private volatile PlaylistStore playlistFile;
	/**
	 * Set when an expansion starts so CANCEL and onDestroy can cancel it; it is kept afterwards,
	 * so a later LOAD also checks whether this expander was cancelled.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Set only by CANCEL in onStartCommand and never reset in this class, so every later LOAD or
	 * EXPAND handled by the same instance ends as cancelled.
	 */
	private volatile boolean cancelled;

	public Audio111348_PlaylistManager() {
		// The name given to IntentService labels its worker thread.
		super("Audio111348_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns a playlist only when the store loads without cancel or failure and the file is fresh
	 * enough; otherwise it returns null and the status says why. A cancelled or failed load sets
	 * no status, so the LOADING set by the caller remains.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMs) {
		Playlist result = null;
		// Stored in the field before loading so a CANCEL or onDestroy on another thread can mark
		// it cancelled mid-load.
		playlistFile = new PlaylistStore();
		if (playlistFile != null) {
			try {
				// The time is taken before the load, so age is measured from when loading began.
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (playlistFile.isCancelled() || playlistFile.isFailed()) {
					/* Loading was cancelled or failed */
				}
				else {
					long age = now - playlistFile.timestamp;
					// A maxAgeMs of zero or less turns off the age check; a negative age, meaning
					// a timestamp in the future, counts as stale. Example: maxAgeMs 86400000 and a
					// file written 2 hours earlier gives age 7200000, which is FRESH.
					if (maxAgeMs <= 0L || (age >= 0L && age <= maxAgeMs)) {
						/* Playing-playlist file was not too old */
						result = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else {
						/* File is too old */
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch(FileNotFoundException e) {
				// A missing file gets its own status, which the caller passes on in the
				// PLAYLIST_NOT_LOADED broadcast.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}
	
    /**
     * Reads the last status any instance committed, or UNKNOWN when none was stored; setStatus
     * stores the enum name, which valueOf maps back.
     */
    static PlaylistStatus readStatus(ContextWrapper c) {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences state = c.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager",
				Context.MODE_PRIVATE);
		if (state != null) {
			if (state.contains("STATUS")) {
				String strStatus = state.getString("STATUS",
						PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(strStatus);
			}
		}
		return status;
	}
    
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Needs a non-null playlist and a non-empty filename. Any rejected input or IOException falls
	 * through to ERROR_SAVING plus an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistStore(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent response = new Intent();
					response.setAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_SAVED");
					response.addCategory(Intent.CATEGORY_DEFAULT);
					response.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(response);
					// Returning here keeps a successful save from reaching the error path below.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
    /**
     * The field is set first because broadcastError reads it; commit writes synchronously, so a
     * readStatus right after sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
    	this.status = status;
		SharedPreferences state = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager",
				Context.MODE_PRIVATE);
		if (state != null) {
			SharedPreferences.Editor editor = state.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
    }

	/**
	 * The STATUS extra is taken from the current status field, so callers set the error status
	 * before calling; filename and id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent response = new Intent();
		response.setAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.ERROR");
		response.addCategory(Intent.CATEGORY_DEFAULT);
		response.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			response.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			response.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(response);
	}

	static boolean isExpanding(ContextWrapper c) {
		PlaylistStatus status = readStatus(c);
		return (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Reflects persisted state, so it can report an operation that is still marked as running in
	 * preferences even if no instance is running.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper c) {
		PlaylistStatus status = readStatus(c);
		return (status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper c) {
		PlaylistStatus status = readStatus(c);
		return (status == PlaylistStatus.SAVING
					|| status == PlaylistStatus.EXPANDING);
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
    }

	@Override
    public void onDestroy() {
		/* A save in progress is left to finish */
		if (status != PlaylistStatus.SAVING
				&& playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
			playlistFile.state = TaskState.CANCELLED;
		}
		// Pending or running expansions are cancelled on teardown regardless of status.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
        super.onDestroy();
    }

	/**
	 * IntentService calls this on its worker thread, one intent at a time, in the order the
	 * intents were queued.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			
			if ("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.action.LOAD".equals(action)) {
				// LOADING is recorded before the filename is checked, so readers see that a load
				// has started.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS",
						86400000L);
				Playlist playlist = null;
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					playlist = loadPlaylist(filename, maxAge);
					// The result is reported only if nothing was cancelled: the global flag, this
					// load's store, or any expander left from an earlier expansion.
					if (!cancelled && (playlistFile == null || !playlistFile.isCancelled())
							&& (expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							if (playlist != null) {
								Intent response = new Intent();
								response.setAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_LOADED");
								response.addCategory(Intent.CATEGORY_DEFAULT);
								// The static field is set before broadcasting so receivers that
								// call getCurrentPlaylist see the new playlist.
								currentPlaylist = playlist;
								response.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(response);
							}
						}
						else {
							Intent response = new Intent();
							response.setAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							response.addCategory(Intent.CATEGORY_DEFAULT);
							// The status names the reason: NOT_FOUND, STALE or ERROR_LOADING, or
							// still LOADING when the store reported failure.
							response.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
							response.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(response);
						}
					}
					else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			}
			
			else if ("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist current = currentPlaylist;
				if (current != null) {
					String fileId = current.getId();
					// All four ids must be supplied; 0 is not a valid resource id, and
					// getStringArray throws Resources.NotFoundException for it.
					int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String outFilename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					// A missing filename is null, which is not "", so it counts as persisted;
					// savePlaylist then rejects it with ERROR_SAVING.
					boolean isPersisted = (!"".equals(outFilename)
							&& intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

					Playlist playlist;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, current.getId());
						playlist = null;
					}
					else if (current != null) {
						Resources r = getResources();
						if (r != null) {
							// Stored before the arrays are read and built so a cancel can reach it
							// during the build.
							expander = new PlaylistExpander(
									current.getId(), current.getName());
							if (expander != null) {
								String[] files = r.getStringArray(filesResId);
								String[] titles = r.getStringArray(titlesResId);
								String[] desc = r.getStringArray(descriptionsResId);
								String[] trackTypes = r.getStringArray(trackTypesResId);
								// The new playlist copies the current tracks, repeat mode, play
								// order and description, then appends the tracks from the four
								// resource arrays.
								playlist = expander.setTracks(current.getTracks())
										.setRepeatMode(current.getRepeatMode()).setPlayOrder(current.getPlayOrder())
										.setDescription(current.getDescription())
										.addTracks(files, titles, desc, trackTypes).build();
							}
							else {
								playlist = null;
							}
						}
						else {
							playlist = null;
						}
					}
					else {
						playlist = null;
					}
					// Cancellation is checked before the result, so a cancelled expander never
					// publishes even if build returned a playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, fileId);
					}
					else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent response = new Intent();
							response.setAction("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							response.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							response.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(response);
						}
						if (isPersisted) {
							// The save overwrites EXPANDED with SAVING and then SAVED or
							// ERROR_SAVING.
							savePlaylist(playlist, outFilename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, fileId);
					}
				}
				else {
					// EXPAND needs an existing playlist from a prior LOAD or setCurrentPlaylist.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			
			else if ("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// Whatever the static field holds is saved; a null playlist ends as ERROR_SAVING.
				Playlist playlist = currentPlaylist;
				savePlaylist(playlist, filename);
			}
			
			else if ("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.action.CANCEL".equals(action)) {
			}
		}
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so CANCEL takes effect while the worker
	 * is busy; the intent is still passed on and reaches the empty CANCEL branch.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.action.CANCEL".equals(action)) {
				// The flag is set as well as the store and expander states, since the worker
				// checks all three.
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// stopSelf asks the system to stop the service, and onDestroy then cancels any
				// pending or running load or expansion.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
