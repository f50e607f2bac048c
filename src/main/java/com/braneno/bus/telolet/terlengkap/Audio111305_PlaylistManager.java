/*
 * Loads, expands and saves a Playlist on the IntentService worker thread. The result is kept in a
 * static currentPlaylist field that outlives each service instance, and progress is reported
 * through broadcast intents and a STATUS string in a private SharedPreferences file.
 * onHandleIntent dispatches on the action. LOAD reads a file through PlaylistStore and rejects it
 * when older than a max age. EXPAND builds a new playlist from the current one plus four
 * string-array resources through PlaylistExpander, then optionally saves it, and SAVE writes the
 * current playlist. CANCEL is caught earlier, in onStartCommand on the main thread, so it can flag
 * the running store or expander while the worker is busy.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111305_PlaylistManager extends IntentService {

	/**
	 * Returns whatever the last successful LOAD or EXPAND stored through setCurrentPlaylist, or
	 * null before either has run; reads and writes are not synchronized.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Static so the playlist survives after the service stops itself and a new instance handles
	 * the next intent.
	 */
	private static Playlist currentPlaylist;

	/**
	 * These fields are volatile because the worker thread writes them while onStartCommand and
	 * onDestroy read them on the main thread.
	 */
	private volatile PlaylistStatus status;
	/**
	 * Set only by a CANCEL intent and never reset on the same instance, so every later LOAD or
	 * EXPAND on it reports a cancelled status.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStore playlistStorage;
	private volatile PlaylistExpander playlistExpander;
	
	/**
	 * Returns null for a stale, missing or unreadable file, or when the store reports cancellation
	 * or failure; in those last two cases the status is left as the caller's LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		// Kept in a field rather than a local so a CANCEL arriving in onStartCommand can mark this
		// store cancelled mid-load.
		playlistStorage = new PlaylistStore();
		if (playlistStorage != null) {
			try {
				// get current time
				long now = System.currentTimeMillis();
				// load playlist from file storage
				playlistStorage.load(this, filename);
				// if the task was not cancelled and the playlist store was able to load the file
				if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
					// calculate age of loaded playlist (age of file)
					long fileAge = now - playlistStorage.timestamp;
					// With the default maxAge of 86400000 (24 h), a file written 25 h ago gives
					// fileAge 90000000 and is STALE. A negative age, meaning a timestamp later
					// than now, also counts as stale, and a maxAge of zero or less disables the
					// check.
					if (maxAge > 0 && (fileAge < 0 || (fileAge > maxAge))) {
						// indicate playlist too old
						setStatus(PlaylistStatus.STALE);
					} else {
						// load track list 
						playlist = playlistStorage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// no playlist file to load
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * On success it broadcasts PLAYLIST_SAVED with the filename. A null playlist, a null or empty
	 * filename, or an IOException all end in ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStorage = new PlaylistStore(playlist);
			if (null == playlistStorage) {
				return;
			}
			try {
				playlistStorage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.PLAYLIST_SAVED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(intent);
				// Returning here keeps the ERROR_SAVING fallthrough below for failures only.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// fallthrough to ERROR_SAVING if there is nothing to save or PlaylistStore has an error
		setStatus(PlaylistStatus.ERROR_SAVING);
		// When filename is null, broadcastError leaves the FILENAME extra out.
		broadcastError(filename, null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	// Run on a separate thread asynchronously
	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents arrive here one at a time in queue order, so a LOAD, EXPAND or SAVE never
		// overlaps another on the same instance.
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// The max age is in milliseconds; a caller passing 0 accepts a file of any age.
				final long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000); // default 24 hours in milliseconds
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// if not cancelled
					if (!cancelled && (playlistStorage == null || !playlistStorage.isCancelled())
							&& (playlistExpander == null || !playlistExpander.isCancelled())) {
						if (playlist != null) {
							// playlist successfully loaded
							if (playlist != null) {
								Intent broadcast = new Intent();
								broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is set before the broadcast so receivers
								// calling getCurrentPlaylist see the new one.
								this.setCurrentPlaylist(playlist);
								broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcast);
							}
						} else {
							// load failed
							Intent broadcast = new Intent();
							broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// The status sent is STALE, NOT_FOUND or ERROR_LOADING, or still
							// LOADING when the store failed without throwing.
							broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
							broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}
					} else {
						// fall through to cancelled
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// EXPAND works from the current playlist, so a LOAD or earlier expansion must have
				// set it; otherwise it ends in ERROR_EXPANDING with no playlist id.
				final Playlist gem = this.getCurrentPlaylist();
				String id = null;
				if (gem != null) {
					id = gem.getId();
					// defaults 0
					final int filesResId =
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId =
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descriptionsResId = 
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int trackTypesResId =
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename =
						intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					// Only an empty filename forces this to false. A missing (null) filename keeps
					// the flag, and savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding =
						("".equals(filename) ? false :
							intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

					// if cancelled, playlist will be null
					Playlist playlist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, gem.getId());
					} else if (gem != null) {
						Resources res = getResources();
						if (res != null) {
							// Stored in the field so onStartCommand and onDestroy can cancel the
							// build while it runs.
							playlistExpander = new PlaylistExpander(gem.getId(), gem.getName());
							if (playlistExpander != null) {
								final String[] files = res.getStringArray(filesResId);
								final String[] titles = res.getStringArray(titlesResId);
								final String[] descriptions = res.getStringArray(descriptionsResId);
								final String[] trackTypes = res.getStringArray(trackTypesResId);
									playlist = playlistExpander
										.setSource(gem.getSource())
										.setDescription(gem.getDescription())
										.setRepeatMode(gem.getRepeatMode())
										.setPlayOrder(gem.getPlayOrder())
										// local resources
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// The expander's cancel flag is checked before the result, so a playlist built
					// and then cancelled is discarded.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						// cancelled while expanding
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// playlist successfully expanded
						if (playlist != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							this.setCurrentPlaylist(playlist);
							broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcast);
						}
						if (saveAfterExpanding) {
							// Saving comes after the EXPANDED broadcast, so the status moves on to
							// SAVING and then SAVED or ERROR_SAVING.
							savePlaylist(playlist, filename);
						}
					} else {
						// expansion failed
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					// current playlist null
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, id);
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.action.SAVE".equals(action)) {
				// With no current playlist, savePlaylist turns this into ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final Playlist gem = this.getCurrentPlaylist();
				savePlaylist(gem, intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.action.CANCEL".equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// CANCEL must be handled here, before the intent is queued, because the worker only
		// reaches queued intents after the running load or expand returns. The CANCEL intent
		// itself is still queued by super and does nothing in onHandleIntent.
		if (intent != null) {
			if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
				cancelled = true;
				if (playlistStorage != null) {
					// The store is cancelled by writing its state field directly, while the
					// expander exposes a cancel method.
					playlistStorage.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// never cancel active file saves but do cancel loading
		if (status != PlaylistStatus.SAVING) {
			// Loads are cancelled only while the store is running or pending; a store that has
			// already finished is left alone.
			if (playlistStorage != null
					&& (playlistStorage.isRunning() || playlistStorage.isPending())) {
				playlistStorage.state = TaskState.CANCELLED;
			}
		}
		// cancel if expanding
		if (playlistExpander != null
				&& (playlistExpander.isRunning()
						|| playlistExpander.isPending())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	public Audio111305_PlaylistManager() {
		// The name passed to super names the worker thread. The UNKNOWN status is only kept in
		// memory; it is not persisted until the first setStatus call.
		super("Audio111305_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}

	/**
	 * commit() writes synchronously. That is acceptable here because every caller runs on the
	 * worker thread, and it makes the new value visible to readStatus at once.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences settings =
				getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Every error broadcast carries the current status name, so receivers can tell which stage
	 * failed; filename and playlist id are attached only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcast);
	}

	// static utility methods
	
	static PlaylistStatus readStatus(ContextWrapper context) {
		// Returns UNKNOWN when no status has been written yet.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings =
				context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager", MODE_PRIVATE);
		if (settings != null && settings.contains("STATUS")) {
			status =
				PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Audio111305_PlaylistManager.currentPlaylist = currentPlaylist;
	}

	/**
	 * These helpers reflect the last persisted status, which stays in place even after the service
	 * has stopped.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING);
	}

}
