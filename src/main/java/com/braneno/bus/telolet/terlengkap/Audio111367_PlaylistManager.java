/*
 * Runs on an IntentService worker thread and loads, expands or saves one playlist per queued
 * intent, reporting each outcome by broadcast. The current playlist sits in a static field that
 * outlives the service instance, so other components read it through getPlaylist after a broadcast
 * arrives. Every status change is also written to private SharedPreferences, which lets readStatus
 * and the is... helpers answer without binding to the service. LOAD reads and age-checks a stored
 * playlist through PlaylistStore. EXPAND rebuilds the current playlist from four string-array
 * resources through PlaylistExpander and may save it afterwards. CANCEL is handled in
 * onStartCommand so it can reach work already running.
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

public class Audio111367_PlaylistManager extends IntentService {
	
	/**
	 * Preference file that holds a single entry: the last PlaylistStatus name, stored under
	 * PREF_STATUS.
	 */
	static final String PREFS_NAME											= "com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager";
	static final String PREF_STATUS												= "STATUS";
	public static final String ACTION_LOAD										= 
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND									=
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.action.EXPAND";
	static final String ACTION_SAVE												=
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.action.SAVE";	
	public static final String ACTION_CANCEL									=
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.action.CANCEL";	

	static final String BROADCAST_PLAYLIST_LOADED								= 
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.PLAYLIST_LOADED";
	static final String BROADCAST_PLAYLIST_EXPANDED							= 
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	static final String BROADCAST_PLAYLIST_SAVED								= 
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.PLAYLIST_SAVED";
	static final String BROADCAST_PLAYLIST_NOT_LOADED							= 
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	static final String BROADCAST_PLAYLISTMANAGER_ERROR							= 
		"com.braneno.bus.telolet.terlengkap.Audio111367.PlaylistManager.broadcast.ERROR";
	
	public static final String EXTRA_FILENAME									= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS							= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID								= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID								= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID						= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID							= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING						= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	static final String EXTRA_STATUS											= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	static final String EXTRA_PLAYLIST_ID										= 
		"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	
	/**
	 * Volatile because onStartCommand and onDestroy write these fields on the main thread while
	 * onHandleIntent reads them on the worker thread. The shown code sets cancelled only on
	 * ACTION_CANCEL and never clears it, so later LOAD or EXPAND intents on the same instance also
	 * report cancellation.
	 */
	private volatile boolean cancelled											= false;
	private volatile PlaylistExpander expander 									= null;
	private volatile PlaylistStore store 										= null;

	/**
	 * Mirrors the persisted status, and the broadcasts send its name as EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status										= PlaylistStatus.UNKNOWN;
	/**
	 * Static so the result survives after the IntentService stops itself once its queue is empty,
	 * and so broadcast receivers can fetch it.
	 */
	private static Playlist playlist 											= null;
	
	public Audio111367_PlaylistManager() {
		super("Audio111367_PlaylistManager");
	}

	static Playlist getPlaylist() {
		return playlist;
	}
	
	static void setPlaylist(Playlist playlist) {
		Audio111367_PlaylistManager.playlist = playlist;
	}	

	/**
	 * Returns UNKNOWN when no status has been stored yet. Enum.valueOf throws
	 * IllegalArgumentException if the stored string is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences(
			Audio111367_PlaylistManager.PREFS_NAME,
			Context.MODE_PRIVATE
		);
		if (prefs != null  &&
			prefs.contains(PREF_STATUS)) {
			status = PlaylistStatus.valueOf(
				prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name())
			);
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper cw) {
		boolean isExpanding = false;
		PlaylistStatus status = readStatus(cw);
		if (status == PlaylistStatus.EXPANDING) {
			isExpanding = true;
		}
		return isExpanding;
	}
	
	/**
	 * Each call rereads the preferences, so the answer reflects the last setStatus from any
	 * instance, even after the service has stopped.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		boolean result = false;
		PlaylistStatus status = readStatus(cw);
		if (status == PlaylistStatus.LOADING ||
			status == PlaylistStatus.EXPANDING) {
			result = true;
		}
		return result;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper cw) {
		boolean result = false;
		PlaylistStatus status = readStatus(cw);
		if (status == PlaylistStatus.SAVING ||
			status == PlaylistStatus.EXPANDING) {
			result = true;
		}
		return result;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// A store that is busy while the status is not SAVING is cancelled, which lets an
		// in-progress save finish. A busy expander is cancelled in every case.
		if (this.status != PlaylistStatus.SAVING && 
			this.store != null  && 
			(this.store.isPending() || this.store.isRunning())) {
			// Store task still pending or running while not saving
			this.store.state = TaskState.CANCELLED;
		}
		if (this.expander != null &&
			(this.expander.isPending() || this.expander.isRunning())	) {
			// Playlist being expanded
			this.expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {			
			final String action = intent.getAction();
			// onStartCommand runs on the main thread at once, whereas onHandleIntent works through
			// intents one at a time. A CANCEL handled there would wait behind the LOAD or EXPAND
			// it is meant to stop.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (this.store != null) {
					this.store.state = TaskState.CANCELLED;
				}
				if (this.expander!= null) {
					this.expander.cancel();
				}
				stopSelf();
			}
		}
		// The call to super queues every intent for onHandleIntent, CANCEL included; there it
		// falls into the empty branch.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// When the extra is absent, the maximum age defaults to 86400000 ms, which is 24
				// hours.
				final long maxAgeMillisecs = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS,
					86400000L
				);
				// A null or empty filename skips loading and is reported as ERROR_LOADING.
				if (filename != null &&
					!"".equals(filename)) {
					Playlist playlist = loadPlaylist(
						filename,
						maxAgeMillisecs
					);
					// Cancellation is checked only after loadPlaylist returns, so a playlist that
					// loaded while a cancel arrived is dropped.
					if (cancelled  ||
						(this.store != null && this.store.isCancelled()  ) ||
						(this.expander != null && this.expander.isCancelled())) {
						// Cancelled!
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							// Broadcast playlist loaded result
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The static playlist is published before sendBroadcast, so a receiver
							// that calls getPlaylist on receipt sees the new value.
							Audio111367_PlaylistManager.playlist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						// Broadcast 'unable to load playlist' result
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Carries whatever status loadPlaylist left, for example STALE, NOT_FOUND
						// or ERROR_LOADING. It stays LOADING if the store failed without being
						// cancelled.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcastIntent);	
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expands the current playlist with tracks from resource arrays
				Playlist playlist = Audio111367_PlaylistManager.playlist;
				if (playlist != null) {
					// The id is captured before the rebuild, so error broadcasts name the playlist
					// that was being expanded.
					String playlistId = playlist.getId();
					// Missing extras default to 0. Resources.getStringArray throws
					// NotFoundException for an id that does not exist, so callers must supply all
					// four ids.
					int fileUrlsResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;
					// A null filename also passes this test. If saving was requested, savePlaylist
					// then rejects the null filename and reports ERROR_SAVING.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					if (cancelled) {
						// Playlist expansion was cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError((String)null, playlist.getId());
						playlist = null;
					} else if (playlist != null) {
						Resources resources = this.getResources();
						if (resources != null) {
							expander = 
								new PlaylistExpander(
									playlist.getId(), 
									playlist.getName()
								);
							if (expander != null) {
								String[] fileUrls =
									resources.getStringArray(fileUrlsResId);
								String[] titles = 
									resources.getStringArray(titlesResId);
								String[] descriptions = 
									resources.getStringArray(descriptionsResId);
								String[] trackTypes = 
									resources.getStringArray(trackTypesResId);
								// The builder copies the description, repeat mode, play order and
								// current index from the old playlist, then adds tracks from the
								// four parallel arrays. Its result replaces the local playlist.
								playlist = 
									expander.setDescription(
										playlist.getDescription()
									).setRepeatMode(
										playlist.getRepeatMode()
									).setPlayOrder(
										playlist.getPlayOrder()
									).withCurrentIndex(
										playlist.getCurrentIndex()
									).addTracks(
										fileUrls, 
										titles, 
										descriptions, 
										trackTypes
									).build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					}
					// Only the expander's own cancellation is checked here, because the cancelled
					// flag was handled before building.
					if ((this.expander != null && this.expander.isCancelled())  ) {
						// Cancelled!
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError((String)null, playlistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							// Broadcast 'playlist expanded' result
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Published before the broadcast for the same reason as in LOAD.
							Audio111367_PlaylistManager.playlist = playlist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcastIntent);
						}
						// Saving follows the broadcast, so the status runs EXPANDED, then SAVING,
						// then SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError((String)null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError((String)null, (String)null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves playlist
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// SAVE writes the static playlist; the intent supplies only the filename.
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	/**
	 * A new store is created for each load and kept in this.store, so onStartCommand and onDestroy
	 * cancel the one currently in use. The current time is read before load, which means the age
	 * does not include time spent loading.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		this.store = new PlaylistStore();
		if (store != null) {
			try {
				long nowMillisecs = System.currentTimeMillis();
				store.load(this, filename);
				// Cancelled or failed loads leave the status unchanged and return null.
				if (store.isCancelled() ||
					store.isFailed()) {
					// Loading was cancelled or failed
				} else {
					// A maximum age of 0 or less turns the freshness check off. A negative age,
					// meaning a timestamp in the future, counts as stale. Example: with maxAge
					// 86400000 and a playlist saved 90000000 ms ago, the age is greater than the
					// maximum, so the status becomes STALE and null is returned.
					long ageMillisecs = nowMillisecs - store.timestamp;
					if (maxAgeMillisecs > 0  &&
						(
							ageMillisecs < 0 || 
							ageMillisecs > maxAgeMillisecs
						)) {
						// Playlist loaded but too old to be fresh
						setStatus(PlaylistStatus.STALE);
					} else {
						// Playlist is loaded and fresh enough to be considered
						playlist = store.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// Saved playlist not (yet) found
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				// Error loading saved playlist
				setStatus(PlaylistStatus.ERROR_LOADING);				
			}
		}
		return playlist;
	}
	
	/**
	 * commit writes synchronously, so readStatus elsewhere sees the new value as soon as this
	 * returns. Blocking is acceptable because callers run on the worker thread.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// Stores playlist status persistently
		SharedPreferences settings = getSharedPreferences(
			Audio111367_PlaylistManager.PREFS_NAME,
			Context.MODE_PRIVATE
		);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(PREF_STATUS, status.name());
				editor.commit();
			}
		}		
	}
	
	private void broadcastError(String filename, String playlistId) {
		// Broadcasts playlist loading / expanding / saving error
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(
			BROADCAST_PLAYLISTMANAGER_ERROR
		);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status comes from the field, so every caller must call setStatus before
		// broadcastError.
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * A null playlist or a null or empty filename skips the store entirely and ends as
	 * ERROR_SAVING. While SAVING is set, onDestroy leaves this store running.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean isBroadcastError = false;
		if (playlist != null	 &&
			filename != null 		&&
			!"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			this.store = new PlaylistStore(playlist);
			if (store != null) {
				try {
					store.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					// Broadcast playlist successfuly saved
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);	
				} catch (IOException e) {
					// IO Exception while saving playlist
					e.printStackTrace();
					isBroadcastError = true;
				}
			}
		} else {
			isBroadcastError = true;
		}
		if (isBroadcastError) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}		
	}
}
