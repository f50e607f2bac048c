/*
 * Loads, expands and saves one playlist on a worker thread in response to LOAD, EXPAND and SAVE
 * intents, and reports each outcome as a broadcast. The playlist most recently loaded or expanded
 * is kept in a static field that other classes in the package can read or replace. Each step
 * records a PlaylistStatus both in a field and in private shared preferences, so the static
 * helpers can check progress from any ContextWrapper without a service instance. A CANCEL intent
 * is acted on in onStartCommand as soon as it arrives: it flags cancellation, cancels the store
 * and expander, and stops the service.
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

public class Audio111351_PlaylistManager extends IntentService {

	/**
	 * Replaced on each load or save. It is volatile because onStartCommand and onDestroy read it
	 * and change its state on the main thread while the worker thread assigns it.
	 */
	private volatile PlaylistStore playlistFile;
	private volatile PlaylistExpander expander;
	/**
	 * Static, so it outlives any single service instance. It is replaced only when a load or
	 * expansion succeeds, or through setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Only ever set to true, so once CANCEL arrives, every later LOAD or EXPAND in this instance
	 * is reported as cancelled.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	public Audio111351_PlaylistManager() {
		super("Audio111351_PlaylistManager");
	}

	/*package*/ static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns null unless the file loads and passes the age check. If the store itself ends
	 * cancelled or failed, the status is left as the caller set it, which is LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeInMillisecs) {
		Playlist p = null;

		playlistFile = new PlaylistStore();
		if (playlistFile != null) {
			try {
				// Try to load the playlist
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {

					// Check how old the playlist is.  If a max age has been
					// supplied, load the playlist unless it's older than
					// that, in which case it is reported as stale.
					long age = now - playlistFile.timestamp;
					// A maxAge of 0 or less turns the check off. With the one-day default of
					// 86400000, a file written 2 hours ago has an age of 7200000 and is FRESH. One
					// written 25 hours ago is STALE, and so is one with a future timestamp, whose
					// age is negative.
					if (maxAgeInMillisecs <= 0 || (age >= 0 && age <= maxAgeInMillisecs)) {
						p = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else {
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

		return p;
	}

	/*package*/ static PlaylistStatus readStatus(ContextWrapper c) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences settings = c.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null && settings.contains("STATUS")) {
			status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/*package*/ static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING plus an error broadcast. A
	 * successful save ends with SAVED and a PLAYLIST_SAVED broadcast carrying the filename.
	 */
	private void savePlaylist(Playlist p, String filename) {
		if (p == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			playlistFile = new PlaylistStore(p);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, filename);
					setStatus(PlaylistStatus.SAVED);

					Intent i = new Intent();
					i.setAction("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.PLAYLIST_SAVED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(i);
				}
				catch(IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * commit() writes synchronously, so the status is on disk before any broadcast that follows.
	 * Receivers that call readStatus therefore see the outcome.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;

		SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}

	
	/**
	 * Carries the current status name so receivers can tell which failure happened. Filename and
	 * list id are added only when non-null.
	 */
	private void broadcastError(String filename, String listId) {
		Intent i = new Intent();
		i.setAction("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		}
		if (listId != null) {
			i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", listId);
		}
		sendBroadcast(i);		
	}


	/*package*/ static boolean isExpanding(ContextWrapper c) {
		boolean isExpanding = false;

		PlaylistStatus status = readStatus(c);
		if (status == PlaylistStatus.EXPANDING) {
			isExpanding = true;
		}

		return isExpanding;
	}

	/*package*/ static boolean isLoadingOrExpanding(ContextWrapper c) {
		boolean isLoadingOrExpanding = false;

		PlaylistStatus status = readStatus(c);
		if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
			isLoadingOrExpanding = true;
		}

		return isLoadingOrExpanding;
	}

	/*package*/ static boolean isSavingOrExpanding(ContextWrapper c) {
		boolean isSavingOrExpanding = false;

		PlaylistStatus status = readStatus(c);
		if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
			isSavingOrExpanding = true;
		}

		return isSavingOrExpanding;
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override 
	public void onDestroy() {
		// Set the flag to cancel file IO, unless a playlist save is in
		// progress.
		if (status != PlaylistStatus.SAVING && playlistFile != null) {
			if (playlistFile.isPending() || playlistFile.isRunning()) {
				playlistFile.state = TaskState.CANCELLED;
			}
		}

		if (expander != null) {
			// Cancel any expanding that is still going on
			if (expander.isRunning() || expander.isPending()) {
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent i) {
		if (i != null) {
			final String action = i.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				// Get the arguments
				String filename = i.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// The default max age is 24 × 60 × 60 × 1000 ms, which is one day.
				long maxAgeInMillisecs = i.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					// Load the playlist
					Playlist p = loadPlaylist(filename, maxAgeInMillisecs);

					// Bail if someone called for the service to cancel,
					// or loading or expanding was cancelled.
					if (cancelled || (playlistFile != null && playlistFile.isCancelled())
								   || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (p == null) {
						Intent intent = new Intent();
						intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
						intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(intent);
					}
					else if (p != null) {
						Intent intent = new Intent();
						intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.PLAYLIST_LOADED");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = p;
						intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(intent);
					}
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Get the current playlist, since we're going to be updating
				// it
				Playlist p = null;
				// The static field is read once into a local, so the whole expansion works on one
				// playlist even if setCurrentPlaylist runs meanwhile.
				Playlist currentList = currentPlaylist;
				String listId = (currentList != null ? currentList.getId() : null);
				String saveFilename = null;

				if (currentList == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				else {
					// Get the arguments
					int filesResId = i.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = i.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descsResId = i.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = i.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = i.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;

					// A null filename passes this test. In that case savePlaylist later reports
					// ERROR_SAVING.
					if (!"".equals(filename) && i.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
						saveAfterExpanding = true;
					}

					// Expand the playlist - bail if someone called for the
					// service to cancel
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// saveFilename stays null, so error broadcasts from EXPAND never carry a
						// filename.
						broadcastError(saveFilename, currentList.getId());
					}
					else if (currentList != null) {
						Resources r = getResources();
						if (r != null) {
							// Create an expander object to do the work.  If
							// this service is stopped, onDestroy() cancels
							// the expander, which is checked before the
							// expanded playlist is used.
							expander = new PlaylistExpander(currentList.getId(), currentList.getName());
							if (expander != null) {
								String[] files = r.getStringArray(filesResId);
								String[] titles = r.getStringArray(titlesResId);
								String[] descs = r.getStringArray(descsResId);
								String[] trackTypes = r.getStringArray(trackTypesResId);
								// Starts from the current list's folder, play order, description
								// and tracks, then appends new tracks taken from the four resource
								// arrays.
								p = expander.setFolder(currentList.getFolder())
											.setPlayOrder(currentList.getPlayOrder())
											.setDescription(currentList.getDescription())
											.setTracks(currentList.getTracks())
											.addTracks(files, titles, descs, trackTypes)
											.build();
							}
						}
					}

					// A cancelled expander takes precedence over any playlist it built, and that
					// playlist is then discarded.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(saveFilename, listId);
					}
					else if (p != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (p != null) {
							Intent intent = new Intent();
							intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static field is updated before the broadcast is sent, so
							// receivers that call getCurrentPlaylist see the expanded list.
							currentPlaylist = p;
							intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", p.getId());
							sendBroadcast(intent);
						}

						// Runs after the EXPANDED broadcast and moves status on to SAVING, then to
						// SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(p, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(saveFilename, listId);
					}

				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.action.SAVE".equals(action)) {
				// Saves whatever the static field holds. If it is null, the result is
				// ERROR_SAVING.
				Playlist list = currentPlaylist;
				String filename = i.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(list, filename);
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancelling is handled in onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		// Runs on the main thread for every start request, so CANCEL takes effect while the worker
		// may still be busy. The intent is still passed to super, which queues it for
		// onHandleIntent, where it does nothing.
		if (i != null) {
			final String action = i.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistFile != null) {
					playlistFile.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(i, flags, startId);
	}
}
