/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread and
 * reports each outcome by broadcast. A LOAD reads a stored playlist and accepts it only if it is
 * younger than the allowed age. An EXPAND rebuilds the current playlist with tracks from
 * string-array resources and may then save it, and a SAVE writes the current playlist. Successful
 * loads and expansions replace the static current playlist before broadcasting, so receivers can
 * fetch it from there. Each status change is also committed to shared preferences, where the
 * static query methods read it from any context, and CANCEL is acted on in onStartCommand before
 * the intent is queued.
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

public class Audio111311_PlaylistManager extends IntentService {
	
	//Intent Actions
	public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.action.EXPAND";
	public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.action.CANCEL";
	
    //Intent Extras
	public static final String EXTRA_STATUS  = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	public static final String EXTRA_FILENAME  = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING  = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	//Broadcasts
	public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED    = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR             = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.ERROR";
	
	//Extra for original files
	public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	/**
	 * Shared through getLoadedPlaylist and setCurrentPlaylist; the worker replaces it after a
	 * successful load or expansion, and EXPAND and SAVE read it as their source.
	 */
	private static Playlist currentPlaylist;
	//Volatile because stop may be called from main thread
	private volatile PlaylistStore storage;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set on the main thread by a CANCEL in onStartCommand and read by the worker; nothing here
	 * resets it, so it stays set for the rest of this service instance.
	 */
	private volatile boolean cancelled;
	
	public Audio111311_PlaylistManager() {
		super("Audio111311_PlaylistManager");
	}
	
	static Playlist getLoadedPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Returns the stored playlist only when the read succeeds and its timestamp is within
	 * maxAgeMillisecs; otherwise it returns null and leaves a status explaining why (NOT_FOUND,
	 * STALE or ERROR_LOADING).
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		
		Playlist loadedPlaylist = null;
				
		storage = new PlaylistStore();

        if (storage != null) {
          try {
        	// Taken before the read, so the age is measured from the moment the load began.
        	long currentTimeMillisecs = System.currentTimeMillis();  
            storage.load(this, filename);

            // A store that reports cancelled or failed without throwing gets no status here, so
            // null is returned and the status stays LOADING.
            if (!storage.isCancelled() && !storage.isFailed()) {
              long timeDiffMillisecs = (currentTimeMillisecs - storage.timestamp);
              
              // With the default limit of 86400000 ms, a timestamp 90000000 ms before now gives a
              // difference above the limit and is STALE; a timestamp later than now gives a
              // negative difference and is STALE too. A limit of 0 or less accepts any age.
              if (maxAgeMillisecs > 0 && (timeDiffMillisecs < 0 || timeDiffMillisecs > maxAgeMillisecs)) {
            	  //Loaded playlist is stale, after expiration time...
            	  setStatus(PlaylistStatus.STALE);
              } else {
                  //All is well...
                  loadedPlaylist = storage.getPlaylist(this);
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

        return loadedPlaylist;
	}
	
	/**
	 * Rejects a null playlist or a null or empty name with ERROR_SAVING and an error broadcast; on
	 * success it sets SAVED and then broadcasts PLAYLIST_SAVED with the file name.
	 */
	private void savePlaylist(Playlist playlist, String saveAsFilename) {
		
		if (playlist == null || saveAsFilename == null || "".equals(saveAsFilename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(saveAsFilename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		
		storage = new PlaylistStore(playlist);
		if (storage == null)
			return;
		
		try {
			storage.save(this, saveAsFilename);
			setStatus(PlaylistStatus.SAVED);
			
			Intent broadcast = new Intent();
			broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
			broadcast.addCategory(Intent.CATEGORY_DEFAULT);
			broadcast.putExtra(EXTRA_FILENAME, saveAsFilename);
			sendBroadcast(broadcast);
			
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(saveAsFilename, null);
		}
	}
	
	/**
	 * Reads the status last committed by setStatus, or UNKNOWN if none is stored. The preferences
	 * name must match the one in setStatus, or this reads a different file.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final String SETTINGS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager";
		
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		
		if (settings != null) {
			if (settings.contains("STATUS")) {
				 String statusStr = settings.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			         status = PlaylistStatus.valueOf(statusStr);
			}
		}
		
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Updates the in-memory field that broadcastError and onDestroy read, and commits
	 * synchronously so the static status queries in other components see the new value at once.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		final String SETTINGS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager";
		
		SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		if (settings == null)
			return;
		
		SharedPreferences.Editor editor = settings.edit();
		if (editor == null)
			return;
		
		editor.putString("STATUS", status.name());
		editor.commit();
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// The extra carries the current status field, so every caller sets the status before
		// calling this.
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			broadcast.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(broadcast);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return (getStatus(context) == PlaylistStatus.EXPANDING) ? true : false;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) ? true : false;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) ? true : false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// A save in progress is left to run; any other pending or running store task is marked
		// cancelled, and a pending or running expander is cancelled.
		if (this.status != PlaylistStatus.SAVING &&  storage != null && (storage.isPending() || storage.isRunning())) {
			storage.state = TaskState.CANCELLED;
		}

		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent == null)
			return;		
		// IntentService hands intents to this method one at a time on its worker thread, so a
		// LOAD, EXPAND and SAVE never overlap.
		final String action = intent.getAction();
		
		if (ACTION_LOAD.equals(action)) {
			String filename;
			
			setStatus(PlaylistStatus.LOADING);
			filename =  intent.getStringExtra(EXTRA_FILENAME);
			// The default of 86400000 ms is 24 hours.
			long maxAgeMillisecs  = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
			
			if (filename == null || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			    broadcastError(filename, null);
			    return;
			}
			
			Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillisecs);
			
			// Cancellation is checked before success, so a playlist read before the cancel took
			// effect is discarded and CANCELLED_LOADING is reported.
			if (cancelled || (storage != null && (storage.isCancelled())) || 
				            (expander != null && expander.isCancelled())) {
				//Loading was cancelled
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
			} else if (loadedPlaylist != null) {				
				//Playlist load successful
				if (loadedPlaylist != null) {
					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// The static playlist is replaced before the broadcast goes out, so a receiver
					// calling getLoadedPlaylist gets the new one.
					currentPlaylist = loadedPlaylist;
					broadcast.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcast);
				} 
			} else {
				//File not found, stale or unreadable
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				// Carries whatever status loadPlaylist left, such as NOT_FOUND, STALE or
				// ERROR_LOADING.
				broadcast.putExtra(EXTRA_STATUS, status.name());
				broadcast.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(broadcast);
			}
			
		} else if (ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			
			Resources resources;
			String filename, playlistId;
			String[] files, titles, descriptions, trackTypes;
			Playlist originalPlaylist, expandedPlaylist = null;
			int filesResId, titlesResId, descriptionsResId, trackTypesResId;			
			boolean saveAfterExpanding;
			
			// Expansion starts from the static current playlist, so a prior load or
			// setCurrentPlaylist must have supplied one.
			originalPlaylist = currentPlaylist;
			
			if (originalPlaylist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			
			playlistId = originalPlaylist.getId();
			
			//Get resource IDs for the playlist from which we are expanding
			filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			filename = intent.getStringExtra(EXTRA_FILENAME);
			
			// An empty name turns saving off. A null name still reads the flag, and savePlaylist
			// then rejects it with ERROR_SAVING.
			if ("".equals(filename))
				saveAfterExpanding = false;
			else
				saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				
			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, originalPlaylist.getId());
			} else if (originalPlaylist != null) {
				resources = getResources();
				if (resources != null) {
					expander = new PlaylistExpander(originalPlaylist.getId(), originalPlaylist.getName());
					if (expander != null) {
						files = resources.getStringArray(filesResId);
						titles = resources.getStringArray(titlesResId);
						descriptions = resources.getStringArray(descriptionsResId);
						trackTypes = resources.getStringArray(trackTypesResId);
					
						// Copies the description, repeat mode, play order and current index from
						// the original, then adds tracks from the four resource arrays.
						expandedPlaylist = expander.setDescription(originalPlaylist.getDescription())
							.setRepeatMode(originalPlaylist.getRepeatMode())
							.setPlayOrder(originalPlaylist.getPlayOrder())
							.withCurrentIndex(originalPlaylist.getCurrentIndex())
							.addTracks(files, titles, descriptions, trackTypes)
							.build();
					}
				}
			}
			
			// A cancel that reached the expander wins over a built result, so nothing is published
			// or saved.
			if ((expander != null && expander.isCancelled())) { 
				//Expanding was cancelled
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
			} else if (expandedPlaylist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			} else { 
				setStatus(PlaylistStatus.EXPANDED);
				if (expandedPlaylist != null) {				
					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// Replaced before the broadcast so receivers fetch the expanded playlist, not
					// the original.
					currentPlaylist = expandedPlaylist;
					broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
					sendBroadcast(broadcast);
				}
				// Saving runs after the EXPANDED broadcast and overwrites the status with SAVED or
				// ERROR_SAVING.
				if (saveAfterExpanding)
					savePlaylist(expandedPlaylist, filename);		
			} 		
			
		} else if (ACTION_SAVE.equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			
		} else if (ACTION_CANCEL.equals(action)) {
			//Cancelling is handled in onStartCommand
		}	
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// onStartCommand runs on the main thread before the intent is queued, so the
				// cancel reaches a job that is already running on the worker.
				cancelled = true;
				
				if (storage != null)
					storage.state = TaskState.CANCELLED;
				
				if (expander != null)
					expander.cancel();
				
				this.stopSelf();
			} 
		} 
		// The CANCEL intent is still queued, but onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

}
