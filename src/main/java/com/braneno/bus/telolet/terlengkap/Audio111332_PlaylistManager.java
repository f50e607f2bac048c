/*
 * Runs as a background IntentService that loads, expands and saves one shared playlist, handling
 * queued action intents one at a time on its worker thread and reporting each outcome by
 * broadcast. A load reads a stored playlist through PlaylistStore and keeps it only if its
 * timestamp is within a maximum age. An expansion copies the current playlist into a
 * PlaylistExpander, appends tracks from four resource string arrays, and can then save the result.
 * The resulting playlist lives in a static field shared through getCurrentPlaylist and
 * setCurrentPlaylist. Every status change is also written to private preferences, so other
 * components can query progress through the static helpers without a reference to the service.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111332_PlaylistManager extends IntentService {

	//Extras
	public final static String extra_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	public final static String extra_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	public final static String extra_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	public final static String extra_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public final static String extra_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public final static String extra_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * Age limit in milliseconds for a loaded playlist; zero or a negative value accepts a playlist
	 * of any age.
	 */
	public final static String extra_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public final static String extra_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * Carries a PlaylistStatus name in the NOT_LOADED and ERROR broadcasts, so receivers can tell
	 * why a request failed.
	 */
	public final static String extra_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";


	//Broadcasts
	public final static String broadcast_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public final static String broadcast_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public final static String broadcast_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public final static String broadcast_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public final static String broadcast_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.ERROR";

	private final static String actions_PACKAGE_NAME= "com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager";
	private final static String action_LOAD = actions_PACKAGE_NAME + ".action.LOAD";
	private final static String action_EXPAND = actions_PACKAGE_NAME + ".action.EXPAND";
	private final static String action_SAVE = actions_PACKAGE_NAME + ".action.SAVE";
	private final static String action_CANCEL = actions_PACKAGE_NAME + ".action.CANCEL";
	private static final String PREFERENCES_NAME = "com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager";


	/* STATUS */
	private final static String STATUS_kEY = "STATUS";
	/**
	 * In-memory copy of the status that setStatus also persists. It is volatile because the worker
	 * thread writes it while onDestroy reads it on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Reads the persisted status rather than the instance field, so it works from any context. It
	 * returns UNKNOWN when no status has been stored. The stored text is turned back into an enum
	 * with valueOf, so it must be a PlaylistStatus constant name, which setStatus guarantees.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (preferences!= null) {
			if (preferences.contains(STATUS_kEY)) {
				status = PlaylistStatus.valueOf(preferences.getString(STATUS_kEY, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStoredStatus(contextWrapper)==PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return (status==PlaylistStatus.LOADING || status==PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return (status==PlaylistStatus.SAVING || status==PlaylistStatus.EXPANDING);
	}

	/* PLAYLIST */
	private static Playlist currentPlaylist = null;
	/**
	 * Replaced by a new store on every load and save. It is kept in a field so that a cancel or
	 * onDestroy on the main thread can mark the running task cancelled.
	 */
	private volatile PlaylistStore storage;
	private volatile PlaylistExpander expander;

	/**
	 * Static, so the playlist outlives each service instance. Only a successful load or expansion
	 * replaces it inside this class.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}


	/* MISC */
	private volatile boolean cancelled;


	public Audio111332_PlaylistManager() {
		super("Audio111332_PlaylistManager");
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect even while
	 * onHandleIntent is busy. The cancel intent is still passed on to super and queued, and
	 * onHandleIntent then ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent!=null) {
			if (action_CANCEL.equals(intent.getAction())) {
				cancelled = true;

				if (storage!=null) {
					storage.state = TaskState.CANCELLED;
				}

				if (expander!=null) {
					expander.cancel();
				}

				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		// While a save is under way, the store is left running so that destroying the service does
		// not cut the write short. Any other pending or running store task is marked cancelled.
		if (status!=PlaylistStatus.SAVING) {
			if (storage!=null) {
				if (storage.isPending() || storage.isRunning()) {
					storage.state = TaskState.CANCELLED;
				}
			}
		}

		if (expander!=null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}


	/**
	 * Runs on the IntentService worker thread and dispatches on the action. Each branch sets a
	 * starting status first, so the static helpers see LOADING, EXPANDING or SAVING while the work
	 * runs.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (action_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(extra_FILENAME);
				// one day by default
				final long max_age = intent.getLongExtra(extra_MAX_AGE_MILLISECS, 86400000L);

				Playlist pl = null;
				// A missing or empty filename skips loading and reports ERROR_LOADING.
				if (filename!=null && !"".equals(filename)) {
					pl = loadPlaylist(filename, max_age);

					// Cancellation is checked only after the load returns. Any set flag discards
					// the loaded playlist and reports CANCELLED_LOADING instead.
					if (cancelled
							|| (storage!=null && storage.isCancelled())
							|| (expander!=null && expander.isCancelled()) ) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (pl!=null) {
						if (pl!=null) {
							final Intent loaded = new Intent();
							loaded.setAction(broadcast_PLAYLIST_LOADED);
							loaded.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = pl;
							loaded.putExtra(extra_FILENAME, filename);
							sendBroadcast(loaded);
						}
					} else if ( pl==null ) {
						// A null playlist leaves the status that loadPlaylist set. For example, a
						// two-day-old file under the default limit gives STALE, and a missing file
						// gives NOT_FOUND. The status is sent along so receivers can tell these
						// apart.
						final Intent notLoaded = new Intent();
						notLoaded.setAction(broadcast_PLAYLIST_NOT_LOADED);
						notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
						notLoaded.putExtra(extra_STATUS, status.name());
						notLoaded.putExtra(extra_FILENAME, filename);
						sendBroadcast(notLoaded);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (action_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				boolean save = false;
				Playlist expanded = null;
				// Expansion works on the shared current playlist. If nothing has been loaded, it
				// goes straight to ERROR_EXPANDING with no filename or id.
				Playlist pl = currentPlaylist;

				if (pl!=null) {
					String plid = pl.getId();

					final int files_res_id = intent.getIntExtra(extra_FILES_RES_ID, 0);
					final int titles_res_id = intent.getIntExtra(extra_TITLES_RES_ID, 0);
					final int descriptions_res_id = intent.getIntExtra(extra_DESCRIPTIONS_RES_ID, 0);
					final int track_types_res_id = intent.getIntExtra(extra_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(extra_FILENAME);
					// An empty filename leaves save false, so nothing is written after expansion.
					if (!"".equals(filename)) {
						save = intent.getBooleanExtra(extra_SAVE_AFTER_EXPANDING, false);
					}

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,  pl.getId());
					} else if (pl !=null) {
						final Resources resources = getResources();
						if (resources!=null) {
							// The expander is stored in a field before building so that a cancel
							// arriving from onStartCommand can stop it mid-build.
							expander = new PlaylistExpander(pl.getId(), pl.getName());
							if (expander!=null) {
								final String[] files = resources.getStringArray(files_res_id);
								final String[] titles = resources.getStringArray(titles_res_id);
								final String[] descriptions = resources.getStringArray(descriptions_res_id);
								final String[] track_types = resources.getStringArray(track_types_res_id);
								// Starts from the existing tracks, repeat mode, play order and
								// current index. It then appends tracks from the four parallel
								// resource arrays, and build produces the expanded playlist, which
								// is checked for null below.
								expanded = expander.setTracks(pl.getTracks())
										.setRepeatMode(pl.getRepeatMode())
										.setPlayOrder(pl.getPlayOrder())
										.withCurrentIndex(pl.getCurrentIndex())
										.addTracks(files, titles, descriptions, track_types)
										.build();
							}
						}
					}

					// Cancellation takes priority over a built result. The id was captured
					// earlier, so it is still available for the error.
					if (expander!=null && expander.isCancelled() ) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,  plid);
					} else  if (expanded!=null ) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expanded!=null) {
							final Intent expand_complete = new Intent();
							expand_complete.setAction(broadcast_PLAYLIST_EXPANDED);
							expand_complete.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expanded;
							expand_complete.putExtra(extra_PLAYLIST_ID, expanded.getId());
							sendBroadcast(expand_complete);
						}
						// Saving follows the broadcast, so the status moves from EXPANDED to
						// SAVING and then to SAVED or ERROR_SAVING.
						if (save) {
							savePlaylist(expanded, filename);
						}
					} else if ( expanded==null ) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null,  plid);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (action_SAVE.equals(action)) {
				// Saves whatever playlist is current. A null playlist or a missing filename ends
				// in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				Playlist pl = currentPlaylist;
				final String filename = intent.getStringExtra(extra_FILENAME);
				savePlaylist(pl, filename);
			} else if (action_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * The current time is taken before loading, so the age is measured from the start of the load.
	 * The playlist is only fetched when it is fresh, and a stale one returns null.
	 */
	private Playlist loadPlaylist(final String filename, long max_age) {
		Playlist result = null;
		storage = new PlaylistStore();
		if (storage!=null) {
			try {
				final long now = System.currentTimeMillis();
				storage.load(this, filename);
				if (!storage.isCancelled() && !storage.isFailed()) {
					long age = now - storage.timestamp;
					// Example with the default limit of 86400000: a timestamp 3 hours old gives an
					// age of 10800000, which passes and is FRESH. A timestamp in the future gives
					// a negative age, which is STALE unless the limit is zero or below.
					if (max_age<=0 || (age>=0 && age<=max_age)) {
						result = storage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException x) {
				// This handler sits before the IOException one because FileNotFoundException is a
				// subclass, and it must be caught first to be reported as NOT_FOUND.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch(IOException x) {
				x.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	/**
	 * Wraps the playlist in a new store and writes it. A missing playlist, a missing filename or
	 * an IOException all end in ERROR_SAVING plus an error broadcast that carries the filename.
	 */
	private void savePlaylist(Playlist p, String filename) {
		boolean error = false;
		if (p!=null && filename!=null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStore(p);
			if (storage!=null) {
				try {
					storage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent save_complete = new Intent();
					save_complete.setAction(broadcast_PLAYLIST_SAVED);
					save_complete.addCategory(Intent.CATEGORY_DEFAULT);
					save_complete.putExtra(extra_FILENAME, filename);
					sendBroadcast(save_complete);
				} catch (IOException x) {
					x.printStackTrace();
					error = true;
				}
			}
		} else {
			error = true;
		}

		if (error) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Uses commit, which writes synchronously, so the stored status is already updated before any
	 * following broadcast reaches receivers that read it.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (preferences!=null) {
			Editor editor = preferences.edit();
			if (editor!=null) {
				editor.putString(STATUS_kEY, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Sends the current status, so setStatus must be called before this. Filename and id are added
	 * only when they are non-null.
	 */
	private void broadcastError(String filename, String plid) {
		final Intent error = new Intent();
		error.setAction(broadcast_ERROR);
		error.addCategory(Intent.CATEGORY_DEFAULT);
		error.putExtra(extra_STATUS, status.name());
		if (filename!=null) {
			error.putExtra(extra_FILENAME, filename);
		}
		if (plid!=null) {
			error.putExtra(extra_PLAYLIST_ID, plid);
		}
		sendBroadcast(error);
	}



}
