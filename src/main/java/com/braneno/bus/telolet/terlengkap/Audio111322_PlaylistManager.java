/*
 * Runs playlist work as a queued background service: loading a saved playlist with an age limit,
 * expanding it with tracks from four string-array resources, saving it, and cancelling. A
 * successful load or expand is put in a static shared playlist, which expand and save then read,
 * so a load (or setSharedPlaylist) must come before them. Each step writes a PlaylistStatus to
 * SharedPreferences, so the static helpers can report progress without a service instance. Results
 * go out as broadcasts. Cancel requests skip the work queue and set volatile flags that the worker
 * thread checks.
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
 * Manages playlist lifecycle (load/save playlist assets, expand).
 */
public class Audio111322_PlaylistManager extends IntentService {
	/**
	 * Actions dispatched by onHandleIntent; ACTION_CANCEL is acted on in onStartCommand instead.
	 */
	static final String ACTION_LOAD_PLAYLIST = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.action.LOAD";
	static final String ACTION_SAVE_PLAYLIST = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.action.SAVE";
	static final String ACTION_EXPAND_PLAYLIST = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.action.EXPAND";
	static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.action.CANCEL";
	/**
	 * Broadcasts are sent with CATEGORY_DEFAULT; ERROR and PLAYLIST_NOT_LOADED carry the status
	 * name in EXTRA_STATUS.
	 */
	public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";

	/**
	 * Lives beyond any one service instance; expand and save act on whatever playlist was last
	 * loaded, expanded or set here.
	 */
	private static Playlist        sharedPlaylist     = null; // can also get from static getter
	/**
	 * These fields are volatile because the worker thread writes them while onStartCommand and
	 * onDestroy read or change them on the main thread.
	 */
	private volatile PlaylistStore   playlistStorage    = null;
	private volatile PlaylistExpander           expander    = null;
	/**
	 * Only ever set to true, so after a cancel it stays true for this service instance.
	 */
	private volatile boolean cancelled = false;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private static final String PREFS = "com.braneno.bus.telolet.terlengkap.Audio111322.PlaylistManager";
	private static final String PREFS_KEY_STATUS = "STATUS";

	public Audio111322_PlaylistManager() {
		super("Audio111322_PlaylistManager");
	}

	static Playlist getSharedPlaylist() {
		return sharedPlaylist;
	}

	/**
	 * Returns null unless the load succeeds and passes the age check. With the default maxage of
	 * 86400000 and a timestamp 90000000 ms old, fileage exceeds the limit and the status becomes
	 * STALE. A timestamp in the future is also STALE, and maxage of 0 or less turns the check off.
	 * If the store is cancelled or failed, the status is left unchanged.
	 */
	private Playlist loadPlaylist(String filename, long maxageMillisecs) {
		Playlist playlist = null;
		// Stored in the field before load so a cancel can reach the store while it is loading.
		playlistStorage = new PlaylistStore();
		if (playlistStorage != null) {
			try {
				// Taken before loading, so the age is measured from the start of the load.
				long now = System.currentTimeMillis();
				playlistStorage.load(this, filename);
				if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
					long fileage = now - playlistStorage.timestamp;
					if (maxageMillisecs > 0 && (fileage < 0 || fileage > maxageMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStorage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException ex) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Returns UNKNOWN when no status has been written yet; otherwise parses the enum name that
	 * setStatus stored.
	 */
	static PlaylistStatus readStatus(ContextWrapper c) {
		PlaylistStatus m = PlaylistStatus.UNKNOWN;
		SharedPreferences p = c.getSharedPreferences(PREFS, 0);
		return (p != null && p.contains(PREFS_KEY_STATUS)) ? PlaylistStatus.valueOf(p.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name())) : m;
	}

	static void setSharedPlaylist(Playlist playlist) {
		sharedPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename gives ERROR_SAVING plus an error broadcast.
	 * Success gives SAVED plus PLAYLIST_SAVED with the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
	  if (playlist == null || filename == null || "".equals(filename)) {
	  	setStatus(PlaylistStatus.ERROR_SAVING);
	  	broadcastError(filename, null);
	  } else {
			setStatus(PlaylistStatus.SAVING);
			playlistStorage = new PlaylistStore(playlist);
			if (playlistStorage != null) {
				try {
					playlistStorage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent b = new Intent();
					b.setAction(BROADCAST_PLAYLIST_SAVED);
					b.addCategory(Intent.CATEGORY_DEFAULT);
					b.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(b);
				} catch (IOException ex) {
					ex.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
	  }
	}

	/**
	 * The field is set first because broadcastError reports it. commit writes synchronously, so
	 * readStatus callers see the new value as soon as this returns.
	 */
	private void setStatus(PlaylistStatus s) {
		status = s;
		SharedPreferences p = getSharedPreferences(PREFS, 0);
		if (p != null) {
			SharedPreferences.Editor e = p.edit();
			if (e != null) {
				e.putString(PREFS_KEY_STATUS, s.name());
				e.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		Intent b = new Intent();
		b.setAction(BROADCAST_ERROR);
		b.addCategory(Intent.CATEGORY_DEFAULT);
		b.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			b.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			b.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(b);
	}

	static boolean isExpanding(ContextWrapper c) {
		return Audio111322_PlaylistManager.readStatus(c) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper c) {
		PlaylistStatus st = readStatus(c);
		return st == PlaylistStatus.LOADING || st == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper c) {
		PlaylistStatus st = readStatus(c);
		return st == PlaylistStatus.SAVING || st == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * A store that is running or pending is marked cancelled unless a save is in progress; the
	 * expander is always cancelled.
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING && (playlistStorage != null && (playlistStorage.isRunning() || playlistStorage.isPending()))) {
			playlistStorage.state = TaskState.CANCELLED;
		}
		if ((expander != null && (expander.isRunning() || expander.isPending()))) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				// Set before validating the filename so that isLoadingOrExpanding reports true for
				// the whole request.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxage = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxage);
					// Any cancel flag wins over the load result, including one on an expander left
					// from an earlier expand in this instance.
					if (cancelled || (playlistStorage != null && playlistStorage.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent b = new Intent();
								b.setAction(BROADCAST_PLAYLIST_LOADED);
								b.addCategory(Intent.CATEGORY_DEFAULT);
								// The shared playlist is set before the broadcast so receivers can
								// read it through getSharedPlaylist.
								setSharedPlaylist(playlist);
								b.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(b);
							}
						} else {
							// The status sent here is STALE, NOT_FOUND, ERROR_LOADING, or still
							// LOADING if the store reported failure.
							Intent b = new Intent();
							b.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							b.addCategory(Intent.CATEGORY_DEFAULT);
							b.putExtra(EXTRA_STATUS, status.name());
							b.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(b);
						}
					}
				}
			} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = getSharedPlaylist();
				String playlistId = playlist != null ? playlist.getId() : null;
				Playlist expanded = null;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// False when the filename is empty or the flag is missing. A missing (null)
					// filename with the flag set still passes, and savePlaylist then reports
					// ERROR_SAVING.
					final boolean willsaveafter = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					} else if (playlist != null) {
						Resources r = getResources();
						if (r != null) {
							// Kept in the field so a cancel can interrupt building. The chain
							// copies the current tracks, repeat mode, play order and index, then
							// appends the four resource arrays.
							expander = new PlaylistExpander(playlist.getId(), playlist.getName());
							if (expander != null) {
								String[] files = r.getStringArray(filesResId);
								String[] titles = r.getStringArray(titlesResId);
								String[] descriptions = r.getStringArray(descriptionsResId);
								String[] trackTypes = r.getStringArray(trackTypesResId);
								expanded = expander.setTracks(playlist.getTracks())
										.setRepeatMode(playlist.getRepeatMode())
										.setPlayOrder(playlist.getPlayOrder())
										.withCurrentIndex(playlist.getCurrentIndex())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// Checked after build so a cancel during expansion is reported instead of a
					// result.
					if ((expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expanded != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expanded != null) {
							Intent b = new Intent();
							b.setAction(BROADCAST_PLAYLIST_EXPANDED);
							b.addCategory(Intent.CATEGORY_DEFAULT);
							// Listeners get EXPANDED before the optional save reports SAVED or an
							// error.
							setSharedPlaylist(expanded);
							b.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
							sendBroadcast(b);
						}
						if (willsaveafter) {
							savePlaylist(expanded, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
			} else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				// Any playlist and filename checks are done inside savePlaylist.
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = getSharedPlaylist();
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistStorage != null) {
					playlistStorage.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
