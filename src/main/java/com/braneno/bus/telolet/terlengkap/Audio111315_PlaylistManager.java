/*
 * Loads, expands and saves playlists on the IntentService worker thread, one intent at a time,
 * driven by LOAD, EXPAND, SAVE and CANCEL actions. LOAD reads a stored playlist through
 * PlaylistStore and keeps it in a static current playlist, which EXPAND and SAVE then use, so
 * those two need a prior LOAD or setCurrentPlaylist. EXPAND copies the current playlist through
 * PlaylistExpander and appends tracks from four string-array resources, optionally saving
 * afterwards. Each step records its status both in a field and in shared preferences, and
 * announces its outcome by broadcast. CANCEL is acted on in onStartCommand, which lets it reach
 * work already running.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111315_PlaylistManager extends IntentService {
	/**
	 * Written by CANCEL on the main thread and read on the worker thread, hence volatile; nothing
	 * here resets it, so it stays true for the rest of this service instance.
	 */
	private volatile boolean       cancelled;
	/**
	 * In-memory copy of the last status written to preferences; broadcastError and onDestroy read
	 * this copy instead of preferences.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Static so the playlist outlives each service instance, which stops itself when its queue is
	 * empty; other classes reach it through getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist             currentPlaylist;
	/**
	 * Reassigned for every load and every save, so onDestroy and CANCEL act on whichever operation
	 * ran last.
	 */
	private volatile PlaylistStore      loader;
	private volatile PlaylistExpander   expander;
	
	public Audio111315_PlaylistManager() {
		super("Audio111315_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	
	/**
	 * Returns null whenever the playlist is missing, unreadable, stale, cancelled or failed, and
	 * sets the matching status. A maxAge of zero or less turns the age check off. With maxAge
	 * 86400000 and a timestamp two days old, age is 172800000, which is greater than maxAge, so
	 * the result is STALE and null. A timestamp later than now gives a negative age and is also
	 * treated as stale.
	 */
	private Playlist loadPlaylist(String fileName, long maxAge) {
		Playlist playlist = null;
		
		loader = new PlaylistStore();
		if (loader != null) {
			try {
				// Use the stored playlist only if it is fresh enough, otherwise set status to STALE
				long now = System.currentTimeMillis();
				loader.load(this, fileName);
				// If the store was cancelled or failed, no status is set here, so status stays
				// LOADING and onHandleIntent decides what to report.
				if (!loader.isCancelled() && !loader.isFailed()) {
					long age = now - loader.timestamp;
					if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.getPlaylist(this);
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
		
		return (playlist);
	}
	
	/**
	 * Reads the status from preferences rather than the field, so any component can query it
	 * without holding a reference to the service; it returns UNKNOWN until the first setStatus.
	 * Enum valueOf throws IllegalArgumentException if the stored text is not a constant name.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs = contextWrapper.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager", 0);
		if ((prefs != null) && prefs.contains("STATUS")) {
			result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return (result);
	}
	
	static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }
	
	/**
	 * A null playlist, a null file name or an empty file name is rejected before the store is
	 * touched, giving ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String fileName) {
		if ((playlist == null) || (fileName == null) || ("".equals(fileName))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(fileName, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			loader = new PlaylistStore(playlist);
			if (loader != null) {
				try {
					loader.save(this, fileName);
					setStatus(PlaylistStatus.SAVED);
					
					// Notify listeners of playlist has been saved
					Intent i = new Intent();
					i.setAction("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.PLAYLIST_SAVED");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
					sendBroadcast(i);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(fileName, null);
				}
			}
		}
	}
	
	/**
	 * commit writes synchronously, so the static status queries see the new value as soon as this
	 * returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		// Save status value to shared preferences
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager", 0);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The STATUS extra carries the current status, which tells receivers which step failed or was
	 * cancelled; the file name and id extras are only added when they are non-null.
	 */
	private void broadcastError(String fileName, String id) {
		// Broadcast error
		Intent i = new Intent();
		i.setAction("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (fileName != null) { i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName); }
		if (id != null)       { i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", id);    }
		sendBroadcast(i);
	}
	
	/**
	 * These helpers read preferences, so they report the last recorded status even after the
	 * service instance is gone.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper)         { return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING); }
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}
	
	@Override
	public void onCreate() { super.onCreate(); }
	
	@Override
	public void onDestroy() {
		// Interrupt the loading or expanding tasks; saving is never interrupted
		if (status != PlaylistStatus.SAVING) {
			if ((loader != null) && (loader.isPending() || loader.isRunning())) {
				loader.state = TaskState.CANCELLED;
			}
		}
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.action.LOAD".equals(action)) {
				// Set status to LOADING
				setStatus(PlaylistStatus.LOADING);
				
				final String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// Defaults to one day
				final long   maxAge   = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				
				// A missing or empty file name fails at once, without creating a store.
				if ((fileName == null) || ("".equals(fileName))) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				} else {
					
					final Playlist playlist = loadPlaylist(fileName, maxAge);
					
					// Cancellation is checked before the result, so a cancelled run reports
					// CANCELLED_LOADING even if a playlist came back. The expander checked here
					// may still be left from an earlier EXPAND.
					if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					} else if (playlist != null) {
						if (playlist != null) {
							// Notify that playlist has been loaded
							Intent i = new Intent();
							i.setAction("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.PLAYLIST_LOADED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(i);
						}
					} else {
						// Broadcast: Playlist not loaded
						Intent i = new Intent();
						// The STATUS extra tells why nothing loaded: STALE, NOT_FOUND,
						// ERROR_LOADING, or LOADING when the store failed or was cancelled without
						// setting a status.
						i.setAction("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
						i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
						sendBroadcast(i);
					}
				}
				
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.action.EXPAND".equals(action)) {
				// Set status to EXPANDING
				setStatus(PlaylistStatus.EXPANDING);
				
				// Read once, so a LOAD finishing later cannot change the playlist this run
				// expands.
				final Playlist playlistToExpand = currentPlaylist;
				if (playlistToExpand == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					// Params to construct playlist
					final String id             = playlistToExpand.getId();
					// A missing extra leaves the id at 0, and getStringArray rejects 0 with
					// Resources.NotFoundException.
					final int    filesResId     = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					final int    titlesResId    = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int    descriptionsResId    = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int    trackTypesResId     = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String fileName       = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					// A null file name passes the empty-string test, so saving is still attempted
					// and savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = (!"".equals(fileName)) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					
					Playlist playlist;
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.getId());
						playlist = null;
					} else if (playlistToExpand != null) {
						Resources resources = getResources();
						if (resources != null) {
							// Expansion params
							expander = new PlaylistExpander(playlistToExpand.getId(), playlistToExpand.getName());
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] TitleSet = resources.getStringArray(titlesResId);
								String[] DescSet = resources.getStringArray(descriptionsResId);
								String[] TrackTypeSet = resources.getStringArray(trackTypesResId);
								
								// Copies description, repeat mode, play order and existing tracks
								// from the source, then appends tracks built from the four arrays,
								// which are passed side by side.
								playlist = expander.setDescription(playlistToExpand.getDescription())
										.setRepeatMode(playlistToExpand.getRepeatMode())
										.setPlayOrder(playlistToExpand.getPlayOrder())
										.setTracks(playlistToExpand.getTracks())
										.addTracks(files, TitleSet, DescSet, TrackTypeSet)
										.build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}
					
					// A CANCEL arriving during the build takes precedence over a built playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							// Notify that playlist has been expanded
							Intent i = new Intent();
							i.setAction("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							i.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(i);
						}
						
						// Saving runs only after the EXPANDED broadcast, so status then moves on
						// to SAVING and ends as SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, fileName);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				}
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.action.SAVE".equals(action)) {
				// savePlaylist sets SAVING again, or ERROR_SAVING if no playlist is loaded yet.
				setStatus(PlaylistStatus.SAVING);
				final String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, fileName);
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// onStartCommand runs on the main thread before the intent is queued, so CANCEL
			// reaches work already running instead of waiting behind it. The CANCEL intent is
			// still passed to super and queued, where onHandleIntent ignores it; stopSelf leads on
			// to onDestroy.
			if ("com.braneno.bus.telolet.terlengkap.Audio111315.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				
				if (loader != null) {
					loader.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return (super.onStartCommand(intent, flags, startId));
	}
}
