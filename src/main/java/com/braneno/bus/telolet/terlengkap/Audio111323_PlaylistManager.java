/*
 * Runs as an IntentService that loads a playlist from a file, extends the current playlist with
 * tracks taken from string-array resources, and saves it, reporting each outcome by broadcast.
 * LOAD, EXPAND and SAVE intents are handled one at a time on the worker thread in onHandleIntent.
 * CANCEL is caught earlier in onStartCommand so it can flag the running store or expander at once.
 * The current playlist lives in a static field that LOAD and EXPAND replace and SAVE reads, so
 * EXPAND and SAVE rely on an earlier LOAD or setSharedPlaylist. Each status change is also written
 * to private SharedPreferences, which the static is* helpers read from other components.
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

public class Audio111323_PlaylistManager extends IntentService {
	
	/**
	 * Volatile because these are assigned on the worker thread but read by onStartCommand and
	 * onDestroy on the main thread to cancel work in progress.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistExpander expander;

	/**
	 * Static, so the playlist outlives this service instance and is shared with other classes in
	 * the package through the getter and setter.
	 */
	private static Playlist sharedPlaylist;

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL intent and never cleared in this class, so later EXPAND or LOAD work on
	 * the same instance is reported as cancelled.
	 */
	private volatile boolean cancelled;
	
	public Audio111323_PlaylistManager() {
		super("Audio111323_PlaylistManager");
	}

	static Playlist getSharedPlaylist() {
		return sharedPlaylist;
	}
	
	/**
	 * Returns a playlist only when the store loaded without cancel or failure and its timestamp is
	 * within maxAgeMilliSecs. For example, with the default 86400000 ms and a file saved two hours
	 * ago, interval is 7200000 and the result is FRESH. A timestamp in the future gives a negative
	 * interval and STALE. A max age of zero or less disables the age check.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
		Playlist playlist = null;
		store = new PlaylistStore();
		if(store != null) {
			try {
				// Taken before loading, so time spent reading the file does not count toward the
				// age.
				long now = System.currentTimeMillis();
				store.load(this, filename);
				// Status is left untouched here, so a cancelled or failed load still reads as the
				// LOADING set by the caller.
				if(store.isCancelled() || store.isFailed()) {
					playlist = null;
				} 
				else {
					long interval = now - store.timestamp;				
					if(maxAgeMilliSecs <= 0 || (interval >= 0 && interval <= maxAgeMilliSecs)) {
						playlist = store.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else {
						playlist = null;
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
		return playlist;
	}

	static PlaylistStatus getStoredStatus(ContextWrapper context) {
		PlaylistStatus stored_status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager", Context.MODE_PRIVATE);
		if(settings != null) {
			if(settings.contains("STATUS")) {
				// A stored name that matches no constant makes valueOf throw
				// IllegalArgumentException.
				stored_status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return stored_status;
	}

	//package-local access
	static void setSharedPlaylist(Playlist playlist) {
		sharedPlaylist = playlist;
	}

	/**
	 * Needs a non-null playlist and a non-empty filename. Any other case, or an IOException, falls
	 * through to ERROR_SAVING and an error broadcast. Success broadcasts PLAYLIST_SAVED with the
	 * filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if(playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStore(playlist);
			if(store != null) {
				try {
					store.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					this.sendBroadcast(broadcastIntent);					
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
	 * Keeps the field and the stored copy in step. commit writes synchronously, so the static
	 * helpers see the new status as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager", Context.MODE_PRIVATE);
		if(settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if(editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}		
		}		
	}
	
	/**
	 * Sends the current status field, so callers set the failure status first.
	 */
	private void broadcastError(String filename, String playlistName) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if(filename != null)
			broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		if(playlistName != null)
			broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistName);
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * These helpers read the persisted status rather than the field, so they work from any
	 * ContextWrapper without a reference to the running service.
	 */
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.EXPANDING;		
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A running store is flagged as cancelled unless a save is under way, so an in-progress
		// write is left to finish.
		if(this.status != PlaylistStatus.SAVING &&
				store != null && (store.isPending() || store.isRunning())) {
			store.state = TaskState.CANCELLED;
		}
		if(expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent == null) return;
		boolean save_after_expanding = false;
		final String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.action.LOAD".equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
			// The default max age of 86400000 ms is 24 hours.
			final long maxAgeMilliSecs = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
			if(filename != null && !"".equals(filename)) {
				Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);				
				// A cancelled expander left over from an earlier EXPAND also makes this load
				// report CANCELLED_LOADING.
				if(cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
				else if(playlist != null) {
					if(playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.PLAYLIST_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Stored before broadcasting, so receivers that call getSharedPlaylist get
						// the new playlist.
						sharedPlaylist = playlist;
						broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcastIntent);					
					}
				}
				else {
					// STATUS carries the reason: STALE, NOT_FOUND, ERROR_LOADING, or LOADING when
					// the store reported cancel or failure.
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
					broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);					
				}
			}
			else {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
			}
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.action.EXPAND".equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = null;
			playlist = sharedPlaylist;
			if(playlist != null) {
				String playlist_id = playlist.getId();
				// Each id must name a string-array resource. These arrays are appended as tracks,
				// one entry per position across the four arrays.
				int file_ids_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
				int track_ids_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
				int desc_ids_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				int track_types_id = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				final String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// A null filename still reads the save flag; savePlaylist then rejects it with
				// ERROR_SAVING. Only an empty string skips saving.
				if(!"".equals(filename))
					save_after_expanding = intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				Playlist new_playlist;
				if(cancelled) {
					new_playlist = null;
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError((String) null, playlist.getId());
				}
				else if(playlist != null) {
					Resources resources = getResources();
					if(resources == null) {
						new_playlist = null;
					}
					else {
						expander = new PlaylistExpander(playlist.getId(), playlist.getName());
						if(expander != null) {
							final String[] file_names = resources.getStringArray(file_ids_id);
							final String[] track_titles = resources.getStringArray(track_ids_id);
							final String[] track_descriptions = resources.getStringArray(desc_ids_id);
							final String[] track_types = resources.getStringArray(track_types_id);
							// The builder copies the existing tracks, play order, repeat mode and
							// current index, then appends the resource tracks, so the new playlist
							// keeps its playback position.
							new_playlist = expander.setTracks(playlist.getTracks())
								.setPlayOrder(playlist.getPlayOrder())
								.setRepeatMode(playlist.getRepeatMode())
								.withCurrentIndex(playlist.getCurrentIndex())
								.addTracks(file_names, track_titles, track_descriptions, track_types)
								.build();
						}
						else {
							new_playlist = null;
						}
					}
				}
				else {
					new_playlist = null;
				}
				// Catches a CANCEL that arrived while build was running.
				if(expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);		
					broadcastError((String) null, playlist_id);
				}
				else if(new_playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					if(new_playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						sharedPlaylist = new_playlist;
						broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", new_playlist.getId());
						sendBroadcast(broadcastIntent);					
					}
					// Saving comes after the EXPANDED broadcast, and savePlaylist moves the status
					// on to SAVING and then SAVED or ERROR_SAVING.
					if(save_after_expanding) {
						savePlaylist(new_playlist, filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);		
					broadcastError((String) null, playlist_id);
				}
			}
			else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError((String) null, (String) null);
			}
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.action.SAVE".equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			// Saves whatever playlist is currently shared. If none has been loaded or set, the
			// result is ERROR_SAVING.
			savePlaylist(sharedPlaylist, intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
		}
		else if("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.action.CANCEL".equals(action)) {
			// cancelling is handled in onStartCommand
			;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			final String action = intent.getAction();
			// Handled here because onHandleIntent only sees CANCEL after the current work
			// finishes. Flagging the store and expander lets the running task stop, and stopSelf
			// ends the service once the queue is done.
			if("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if(store != null) {
					store.state = TaskState.CANCELLED;
				}
				if(expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		// CANCEL is still passed to super and queued, which is why onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

}
