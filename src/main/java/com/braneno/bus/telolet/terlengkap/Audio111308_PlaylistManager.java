/*
 * An IntentService that loads, expands and saves a playlist on its worker thread. It records each
 * phase as a status name in private SharedPreferences and reports results as broadcasts. LOAD
 * reads a named file through PlaylistStore, rejects it if it is too old, and puts the result in
 * the static cachedPlaylist. EXPAND builds a longer playlist from that cached one plus four
 * string-array resources, can save it, and replaces the cache. SAVE writes the cached playlist, so
 * LOAD or setCachedPlaylist must come before EXPAND or SAVE. CANCEL is handled in onStartCommand
 * on the main thread by setting volatile fields that the worker checks between steps.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111308_PlaylistManager extends IntentService {

	public Audio111308_PlaylistManager() {
		super("Audio111308_PlaylistManager");
	}
	
	

	/**
	 * Written on the worker thread and read by onStartCommand and onDestroy on the main thread;
	 * volatile lets a cancel reach the current instance.
	 */
	private volatile PlaylistStore playlistFile;
	private volatile PlaylistExpander playlistExpander;

	/**
	 * Mirrors the last value passed to setStatus; broadcastError sends this field, so status must
	 * be set before any error broadcast.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL intent and never cleared in this class; onHandleIntent checks it after
	 * loading and before expanding.
	 */
	private volatile boolean cancelOperation = false;

	/**
	 * Static, so a loaded playlist outlives the service instance and other classes can reach it
	 * through getCachedPlaylist and setCachedPlaylist.
	 */
	private static Playlist cachedPlaylist = null;

	static Playlist getCachedPlaylist() {
		return cachedPlaylist;
	}

	static void setCachedPlaylist(Playlist p) {
		cachedPlaylist = p;
	}

	/**
	 * Reads the persisted status rather than the field, so any component can ask without a running
	 * service.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
		
	}

	/**
	 * Counts EXPANDING as loading because expansion reads the cached playlist.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING)
				|| (status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * EXPANDING also counts as saving, since an expand request may end with a save.
	 */
	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING)
				|| (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Reads the same preferences file and key that setStatus writes; it returns UNKNOWN when
	 * nothing has been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus tempStatus = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager",
				MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				tempStatus = PlaylistStatus
						.valueOf(prefs
								.getString(
										"STATUS",
										PlaylistStatus.UNKNOWN.name()));
			}
		}
		return tempStatus;
	}


	/**
	 * Returns null unless the file loads and passes the age check; only then is FRESH set.
	 * Example: with maxAgeMillis 86400000 and a file stamped 90000000 ms ago, age exceeds the
	 * limit, so status becomes STALE and null is returned.
	 */
	private Playlist loadPlaylist(String intentFileName,
			long maxAgeMillis) {
		Playlist returnPlaylist = null;
		playlistFile = new PlaylistStore();
		if (playlistFile != null) {
			boolean readingFile = true;
			try {
				// Taken before the read, so age is measured from when the load started.
				long now = System.currentTimeMillis();
				playlistFile.load(this, intentFileName);
				if ((playlistFile.isCancelled())
						|| (playlistFile.isFailed())) {
					// A cancelled or failed store sets no status here, so status stays LOADING;
					// the caller checks isCancelled itself.
					readingFile = false;
				} else {
					long age = now - playlistFile.timestamp;
					// A max age of zero or less accepts a file of any age.
					if ((maxAgeMillis > 0) && ((age < 0) || (age > maxAgeMillis))) {
						// File is too old or dated in the future.
						readingFile = false;
						setStatus(PlaylistStatus.STALE);
					}
				}
				if (readingFile) {
					returnPlaylist = playlistFile.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			} catch (FileNotFoundException fnfe) {
				// FileNotFoundException must be caught before IOException, because it is a
				// subclass; this gives a missing file its own status.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return returnPlaylist;
	}

	/**
	 * Sets the field first, then persists it with commit, which writes synchronously, so getStatus
	 * in another component sees the value once this returns.
	 */
	private void setStatus(PlaylistStatus loadStatus) {
		status = loadStatus;
		SharedPreferences prefs = getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString(
						"STATUS",
						loadStatus.name());
				prefsEditor.commit();
			}
		}
	}

	/**
	 * A null playlist or a null or empty name fails without writing. Success broadcasts
	 * PLAYLIST_SAVED with the file name, and any failure broadcasts ERROR with status
	 * ERROR_SAVING.
	 */
	private void savePlaylist(Playlist saveplaylist, String intentFileName) {
		boolean error = false;
		if ((saveplaylist == null) || (intentFileName == null)
				|| ("".equals(intentFileName))) {
			error = true;
			setStatus(PlaylistStatus.ERROR_SAVING);
		} else {
			setStatus(PlaylistStatus.SAVING);
			boolean saveError = false;
			playlistFile = new PlaylistStore(saveplaylist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, intentFileName);
					// SAVED is stored before the broadcast, so receivers that call getStatus see
					// it.
					setStatus(PlaylistStatus.SAVED);
					Intent intent = new Intent();

					intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
							intentFileName);
					sendBroadcast(intent);
				} catch (IOException e) {
					e.printStackTrace();
					saveError = true;
				}
			} else {
				saveError = true;
			}
			if (saveError) {
				error = true;
				setStatus(PlaylistStatus.ERROR_SAVING);
			}
		}
		if (error) {
			broadcastError(intentFileName, null);
		}

	}

	/**
	 * Each error broadcast carries the current status name; file name and playlist id are added
	 * only when they are non-null.
	 */
	private void broadcastError(String intentFileName, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS",
				status.name());
		if (intentFileName != null) {
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
					intentFileName);
		}
		if (playlistId != null) {
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
					playlistId);
		}
		sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public void onDestroy() {
		// A store in the middle of saving is left running; only pending or running loads are
		// marked cancelled.
		if (status != PlaylistStatus.SAVING) {
			// Cancel any file store or retrieve
			if (playlistFile != null) {
				if ((playlistFile.isPending())
						|| (playlistFile.isRunning())) {
					playlistFile.state = TaskState.CANCELLED;
				}
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isRunning() || playlistExpander.isPending()) {
				playlistExpander.cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * IntentService runs this on one worker thread and handles one intent at a time, in arrival
	 * order.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				Playlist loadedPlaylist = null;

				final String intentFileName = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// The default maximum age is 86400000 ms, which is 24 hours.
				final long maxAgeMillis = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
										
				if ((intentFileName == null) || ("".equals(intentFileName))) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(intentFileName, null);
				} else {
					loadedPlaylist = loadPlaylist(intentFileName, maxAgeMillis);
					// Cancellation wins over the result: even a loaded playlist is dropped and
					// CANCELLED_LOADING is broadcast.
					if (cancelOperation
							|| ((playlistFile != null) && playlistFile.isCancelled())
							|| ((playlistExpander != null) && playlistExpander
									.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(intentFileName, null);
					} else {
						// PLAYLIST_NOT_LOADED carries the status set by loadPlaylist: STALE,
						// NOT_FOUND or ERROR_LOADING, or LOADING if the store failed.
						if (loadedPlaylist == null) {
							Intent broadcastLoaded = new Intent();
							broadcastLoaded
									.setAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastLoaded
									.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastLoaded
									.putExtra(
											"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS",
											status.name());
							broadcastLoaded
									.putExtra(
											"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
											intentFileName);
							sendBroadcast(broadcastLoaded);
						} else {
							if (loadedPlaylist != null) {
								Intent broadcastLoaded = new Intent();
								broadcastLoaded
										.setAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastLoaded
										.addCategory(Intent.CATEGORY_DEFAULT);
								// The cache is set before the broadcast, so receivers that call
								// getCachedPlaylist get the new playlist.
								cachedPlaylist = loadedPlaylist;
								broadcastLoaded
										.putExtra(
												"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
												intentFileName);

								sendBroadcast(broadcastLoaded);
							}
						}
					}
				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.action.EXPAND"
					.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist newPlaylist = null;
				// Expansion works only on the cached playlist; if nothing is cached, the error
				// broadcast carries only the status.
				Playlist expandingPlaylist = cachedPlaylist;
				if (expandingPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					String expandingPlaylistId = expandingPlaylist.getId();
					// These four resource ids name string arrays that supply the added tracks'
					// titles, files, descriptions and types.
					final int titlesId = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID",
									0);
					final int filesId = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID",
									0);
					final int descriptionsId = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					final int trackTypesId = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);
					final String playlistFileName = intent
							.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

					// True only when the flag is set and the name is not empty; a null name still
					// passes this test, and savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = (!("".equals(playlistFileName)) && intent
							.getBooleanExtra(
									"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false));
					// The cancel may have preempted us.
					if (cancelOperation) {
						// A CANCEL that arrived before this point stops the work before any
						// resources are read.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,
								expandingPlaylist.getId());
					} else {
						if (expandingPlaylist != null) {
							Resources res = getResources();
							if (res != null) {
								playlistExpander = new PlaylistExpander(
										expandingPlaylist.getId(),
										expandingPlaylist.getName());
								if (playlistExpander != null) {
									final String[] trackTypes = res
											.getStringArray(trackTypesId);
									final String[] fileNames = res
											.getStringArray(filesId);
									final String[] fileTitles = res
											.getStringArray(titlesId);
									final String[] fileDescriptions = res
											.getStringArray(descriptionsId);
									// Copies tracks, repeat mode, play order and current index
									// from the cached playlist, then appends the resource tracks
									// before building.
									newPlaylist = playlistExpander
											.setTracks(expandingPlaylist.getTracks())
											.setRepeatMode(expandingPlaylist.getRepeatMode())
											.setPlayOrder(expandingPlaylist.getPlayOrder())
											.withCurrentIndex(expandingPlaylist
													.getCurrentIndex())
											.addTracks(fileNames, fileTitles,
													fileDescriptions,
													trackTypes).build();
								}
							}
						}
					}
					if (playlistExpander != null
							&& playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,
								expandingPlaylistId);
					} else {
						if (newPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							if (newPlaylist != null) {
								Intent expandedBroadcast = new Intent();
								expandedBroadcast
										.setAction("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								expandedBroadcast
										.addCategory(Intent.CATEGORY_DEFAULT);
								// The cache is replaced before the broadcast, whose extra is the
								// new playlist's id.
								cachedPlaylist = newPlaylist;
								expandedBroadcast.putExtra(
										"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID",
										newPlaylist.getId());
								sendBroadcast(expandedBroadcast);
							}
							// The save runs after the EXPANDED broadcast, so the final status
							// becomes SAVED or ERROR_SAVING.
							if (saveAfterExpanding) {
								savePlaylist(newPlaylist, playlistFileName);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null,
									expandingPlaylistId);
						}
					}

				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.action.SAVE"
					.equals(action)) {
				// Saves whatever is cached; if nothing is cached, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final String playlistFileName = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(cachedPlaylist, playlistFileName);
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// Cancelling is handled in onStartCommand.
			}
		}
	}

	/**
	 * Runs on the main thread before the intent is queued, so CANCEL takes effect while earlier
	 * work is still running. The CANCEL intent is still passed on, queued, and then ignored by
	 * onHandleIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if ("com.braneno.bus.telolet.terlengkap.Audio111308.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
				cancelOperation = true;
				if (playlistFile != null) {
					 playlistFile.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				stopSelf();		
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}


}
