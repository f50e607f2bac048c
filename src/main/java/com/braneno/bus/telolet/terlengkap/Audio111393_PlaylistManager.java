/*
 * Runs playlist load, expand and save requests one at a time on a background worker, chosen by the
 * intent action, and reports each outcome as a broadcast. The current phase is kept both in a
 * field and in private shared preferences, so the static checks such as isExpanding can be read
 * from any context without binding to the service. A loaded or expanded playlist is kept in a
 * static field that callers read through getPlaylist, so expanding works on whatever an earlier
 * load or setPlaylist left there. A cancel intent is caught in onStartCommand, ahead of the queue,
 * and flags the running store or expander.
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

public class Audio111393_PlaylistManager extends IntentService {
	/**
	 * Shared by all callers. Only a successful load or expand, or setPlaylist, replaces it; failed
	 * operations leave the previous playlist in place.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * runs on the worker thread.
	 */
	private volatile PlaylistStatus state = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore playlistStore = null;
	private volatile PlaylistExpander playlistExpander = null;
	/**
	 * Set only by a cancel request; checked after a load finishes and before an expansion starts.
	 */
	private volatile boolean needToCancel = false;

	static PlaylistStatus readState(ContextWrapper context) {
        final SharedPreferences prefs = context.getSharedPreferences(
        		"com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager",
        				Context.MODE_PRIVATE);
        // A missing key yields UNKNOWN; the stored string is the enum name written by setState and
        // is turned back into the constant with valueOf.
        return (prefs != null && prefs.contains(STATE)) ? PlaylistStatus.valueOf(prefs.getString(STATE, PlaylistStatus.UNKNOWN.name())) : PlaylistStatus.UNKNOWN;
	}
	
	/**
	 * True while the persisted phase is a load or an expansion, judged only from preferences, so
	 * it works from any context.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		switch (readState(context)) {
		case LOADING:
		case EXPANDING:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Same as isLoadingOrExpanding but for a save or an expansion.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		switch (readState(context)) {
		case SAVING:
		case EXPANDING:
			return true;
		default:
			return false;
		}
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return readState(context) == PlaylistStatus.EXPANDING;
	}
	
    static Playlist getPlaylist() {
    	return (currentPlaylist);
    }
    
	static void setPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}
	
    /**
     * The field is updated first so broadcasts read the new phase; commit writes synchronously, so
     * the static readers see the new phase as soon as this returns.
     */
    private void setState(PlaylistStatus newState) {
    	state = newState;
        final SharedPreferences prefs = getSharedPreferences(
        		"com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager",
        				Context.MODE_PRIVATE);
        if (prefs != null) {
        	final SharedPreferences.Editor prefsEditor = prefs.edit();
        	if (prefsEditor != null) {
                prefsEditor.putString(STATE, newState.name());
                prefsEditor.commit();
        	}
        }
    }	

	/**
	 * The error broadcast carries the current state so receivers can tell which phase failed; file
	 * name and playlist id are added only when non-null.
	 */
	private void broadcastError(final String fileName, final String playlistId) {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(NOTIFY_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATE, state.name());
		if (fileName != null) {
			broadcastIntent.putExtra(EXTRA_FILE_NAME, fileName);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Returns a playlist only when the state ends as FRESH; otherwise it returns null with state
	 * NOT_FOUND, ERROR_LOADING or STALE, or left at LOADING if the store reports cancelled or
	 * failed without throwing. A max age of 0 or less turns the age check off. Example: max age
	 * 86,400,000 and a timestamp two hours old gives age 7,200,000, so FRESH; a timestamp later
	 * than now gives a negative age, so STALE.
	 */
	private Playlist loadPlaylist(final String fileName, final long maxAgeMillis) {
		Playlist playlist = null;
		// Stored in the field before loading so a cancel on the main thread can mark this store
		// cancelled mid-load.
		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// Taken before loading, so the time spent reading does not add to the age.
				final long now = System.currentTimeMillis();
				playlistStore.load(this, fileName);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					final long age = now - playlistStore.timestamp;
					if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
						playlist = playlistStore.getPlaylist(this);
						setState(PlaylistStatus.FRESH);
					}
					else {
						setState(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException e) {
				setState(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setState(PlaylistStatus.ERROR_LOADING);
			}
		}
		return (playlist);
	}
    
    /**
     * A null playlist, a null or empty file name, or an IOException all end in ERROR_SAVING plus
     * an error broadcast; success broadcasts NOTIFY_PLAYLIST_SAVED and returns before reaching
     * that path.
     */
    private void savePlaylist(final Playlist playlist, final String fileName) {
    	if (playlist != null && fileName != null && !"".equals(fileName)) {
			setState(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore == null) {
				return;
			}
			try {
				playlistStore.save(this, fileName);
				setState(PlaylistStatus.SAVED);
				final Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(NOTIFY_PLAYLIST_SAVED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_FILE_NAME, fileName);
				sendBroadcast(broadcastIntent);
				return;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
    	}
		setState(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
    }    
    
	/**
	 * The name is given to the IntentService worker thread.
	 */
	public Audio111393_PlaylistManager() {
		super("Audio111393_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action =  intent.getAction();
			// Runs before the intent is queued, so a cancel reaches work already in progress; the
			// cancel intent is still passed to super and later ignored by onHandleIntent.
			if (ACTION_CANCEL.equals(action)) {
				needToCancel  = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				stopSelf();
			}
		}
		return (super.onStartCommand(intent, flags, startId));
	}
	
	@Override
	public void onDestroy() {
		// A store is not marked cancelled while the state is SAVING, so destroying the service
		// does not cancel a save; pending or running loads are cancelled.
		if (state != PlaylistStatus.SAVING) {
			if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
				playlistStore.state = TaskState.CANCELLED;
			}
		}
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}
	
    @Override
    protected void onHandleIntent(Intent intent) {
    	if (intent != null) {
    		final String action = intent.getAction();
    		if (ACTION_LOAD.equals(action)) {
    			// A load needs a non-empty file name; the max age falls back to one day when the
    			// extra is absent.
    			setState(PlaylistStatus.LOADING);
    			String fileName = "";
    			fileName = intent.getStringExtra(EXTRA_FILE_NAME);
    			long maxAgeMillis = DEFAULT_MAX_AGE_MILLIS;
    			maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLIS, DEFAULT_MAX_AGE_MILLIS);
    			if (fileName != null && !"".equals(fileName)) {
    				final Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
    				// Cancellation is checked after the load returns, so a playlist read before
    				// the cancel is dropped rather than published.
    				if (!needToCancel && (playlistStore == null || !playlistStore.isCancelled()) &&
    						(playlistExpander == null || !playlistExpander.isCancelled())) {
    					if (playlist != null) {
    						if (playlist != null) {
    							final Intent broadcastIntent = new Intent();
    							broadcastIntent.setAction(NOTIFY_PLAYLIST_LOADED);
    							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    							// Published before the broadcast so a receiver calling getPlaylist
    							// sees the new playlist.
    							setPlaylist(playlist);
    							broadcastIntent.putExtra(EXTRA_FILE_NAME, fileName);
    							sendBroadcast(broadcastIntent);
    						}
    					}
    					else {
        					final Intent broadcastIntent = new Intent();
        					broadcastIntent.setAction(NOTIFY_PLAYLIST_NOT_LOADED);
        					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        					// The state here explains why nothing was loaded, such as STALE,
        					// NOT_FOUND or ERROR_LOADING.
        					broadcastIntent.putExtra(EXTRA_STATE, state.name());
        					broadcastIntent.putExtra(EXTRA_FILE_NAME, fileName);
        					sendBroadcast(broadcastIntent);
    					}
    				}
    				else {
    					setState(PlaylistStatus.CANCELLED_LOADING);
    					broadcastError(fileName, null);
    				}
    			}
    			else {
    				setState(PlaylistStatus.ERROR_LOADING);
    				broadcastError(fileName, null);
    			}
    		}
    		else if (ACTION_EXPAND.equals(action)) {
    			// Expanding builds a new playlist from the current static one plus tracks taken
    			// from four string-array resources whose ids come in extras, each defaulting to 0
    			// when absent.
    			setState(PlaylistStatus.EXPANDING);
    			final Playlist unexpandedPlaylist = getPlaylist();
    			if (unexpandedPlaylist != null) {
    				final String playlistId = unexpandedPlaylist.getId();
    				int initialPlaylistFilesArrayId = 0;
    				initialPlaylistFilesArrayId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
    				int trackTitlesArrayId = 0;
    				trackTitlesArrayId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
    				int trackDescriptionsArrayId = 0;
    				trackDescriptionsArrayId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
    				int trackTypesArrayId = 0;
    				trackTypesArrayId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
    				String fileName = null;
    				fileName = intent.getStringExtra(EXTRA_FILE_NAME);
    				boolean saveIfExpanded = false;
    				// A null file name still reads the flag, since "".equals(null) is false;
    				// savePlaylist then reports ERROR_SAVING for it.
    				if (!"".equals(fileName)) {
    					saveIfExpanded = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
    				}
   					Playlist playlist = null;
    				if (!needToCancel) {
    					if (unexpandedPlaylist != null) {
    						final Resources resources = getResources();
    						if (resources != null) {
    							// Stored in the field before building so onStartCommand or
    							// onDestroy can cancel it.
    							playlistExpander = new PlaylistExpander(unexpandedPlaylist.getId(), unexpandedPlaylist.getName());
    							if (playlistExpander != null) {
    								final String[] playlistFileNames = resources.getStringArray(initialPlaylistFilesArrayId);
    								final String[] trackTitles = resources.getStringArray(trackTitlesArrayId);
    								final String[] trackDescriptions = resources.getStringArray(trackDescriptionsArrayId);
    								final String[] trackTypes = resources.getStringArray(trackTypesArrayId);
    								// The builder starts from the current playlist's id, name,
    								// description, repeat mode, play order and tracks, then
    								// appends the resource tracks.
    								playlist = playlistExpander.setDescription(unexpandedPlaylist.getDescription()).setRepeatMode(unexpandedPlaylist.getRepeatMode()).
    										setPlayOrder(unexpandedPlaylist.getPlayOrder()).setTracks(unexpandedPlaylist.getTracks()).
    										addTracks(playlistFileNames, trackTitles, trackDescriptions, trackTypes).build();
    							}
    						}
    					}
    				}
    				else {
    					setState(PlaylistStatus.CANCELLED_EXPANDING);
    					broadcastError((String)null, unexpandedPlaylist.getId());
    				}
    				// A cancel during building is detected after build returns, and it wins over a
    				// playlist that was built.
    				if (playlistExpander != null && playlistExpander.isCancelled()) {
    					setState(PlaylistStatus.CANCELLED_EXPANDING);
    					broadcastError((String)null, playlistId);
    				}
    				else if (playlist != null) {
    					setState(PlaylistStatus.EXPANDED);
    					if (playlist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(NOTIFY_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Published and announced before the optional save, so a failed save
							// does not undo the expansion.
							setPlaylist(playlist);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcastIntent);
    					}
    					// The state then moves from EXPANDED to SAVING and ends as SAVED or
    					// ERROR_SAVING.
    					if (saveIfExpanded) {
    						savePlaylist(playlist, fileName);
    					}
    				}
    				else {
    					setState(PlaylistStatus.ERROR_EXPANDING);
    					broadcastError((String)null, playlistId);
    				}
    			}
    			else {
    				// Nothing to expand without a current playlist, so the error carries neither
    				// file name nor id.
    				setState(PlaylistStatus.ERROR_EXPANDING);
    				broadcastError((String)null, (String)null);
    			}
    		}
    		else if (ACTION_SAVE.equals(action)) {
    			// Saves the shared current playlist; savePlaylist sets SAVING again and handles a
    			// null playlist or file name.
    			setState(PlaylistStatus.SAVING);
    			final Playlist playlist = getPlaylist();
    			final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
    			savePlaylist(playlist, fileName);
    		}
    		else if (ACTION_CANCEL.equals(action)) {
    		}
    	}
    }

	/**
	 * Actions are built from this prefix and matched exactly in onStartCommand and onHandleIntent.
	 */
	private static final String ACTION_PREFIX = "com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager" + ".";

	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	
	/**
	 * Receivers filter on these action strings; each is sent with the default category.
	 */
	private static final String NOTIFY_PREFIX = "com.braneno.bus.telolet.terlengkap.Audio111393." + "PlaylistManager.broadcast" + ".";
	
	public static final String NOTIFY_PLAYLIST_LOADED = NOTIFY_PREFIX + "PLAYLIST_LOADED";
	public static final String NOTIFY_PLAYLIST_NOT_LOADED = NOTIFY_PREFIX + "PLAYLIST_NOT_LOADED";
	
	public static final String NOTIFY_PLAYLIST_EXPANDED = NOTIFY_PREFIX + "PLAYLIST_EXPANDED";
	public static final String NOTIFY_PLAYLIST_SAVED = NOTIFY_PREFIX + "PLAYLIST_SAVED";
	public static final String NOTIFY_ERROR = NOTIFY_PREFIX + "ERROR";
	
	/**
	 * Keys shared by request intents and result broadcasts.
	 */
	public static final String EXTRA_PREFIX = "com.braneno.bus.telolet.terlengkap" + ".PlaylistManager.extra" + ".";
	
	public static final String EXTRA_FILE_NAME = EXTRA_PREFIX + "FILENAME";
	public static final String EXTRA_MAX_AGE_MILLIS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	public static final String EXTRA_STATE = EXTRA_PREFIX + "STATUS";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    
    /**
     * Key for the phase inside the service's private preferences file.
     */
    private static final String STATE = "STATUS";
    /**
     * Used when a load intent carries no max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLIS = (24*60*60*1000); // 1 day

}
