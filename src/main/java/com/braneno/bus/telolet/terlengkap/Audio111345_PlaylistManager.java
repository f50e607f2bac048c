/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a broadcast. Every step records a status in the status field and in
 * SharedPreferences, so other components can read it through the static getStatus helpers without
 * holding the service. The playlist itself lives in a static field: load or setPlaylist fills it,
 * expand rebuilds it and replaces it, and save writes it out. Cancel arrives through
 * onStartCommand on the main thread, so it works only by setting volatile flags and task states
 * that the worker checks after each long step.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111345_PlaylistManager extends IntentService {

	static final String ACTION_LOAD	   = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.action.LOAD";
	static final String ACTION_EXPAND  = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.action.EXPAND";
	static final String ACTION_SAVE    = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.action.SAVE";
	static final String ACTION_CANCEL  = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.action.CANCEL";
	
	static final String BROADCAST_PLAYLIST_LOADED	 = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_LOADED";
	static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	static final String BROADCAST_PLAYLIST_EXPANDED	 = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	static final String BROADCAST_PLAYLIST_SAVED	 = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_SAVED";
	static final String BROADCAST_ERROR				 = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.ERROR";
	
	static final String EXTRA_STATUS                   	   = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	static final String EXTRA_FILENAME                 	   = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	static final String EXTRA_MAX_AGE_MILLISECS		   	   = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	static final String EXTRA_PLAYLIST_ID	           	   = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	static final String EXTRA_SAVE_AFTER_EXPANDING         = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	static final String EXTRA_FILES_RES_ID				   = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	static final String EXTRA_TITLES_RES_ID				   = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	static final String EXTRA_DESCRIPTIONS_RES_ID	       = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	static final String EXTRA_TRACK_TYPES_RES_ID		   = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	static final String PERSISTENT_STATE_KEY = "com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager";
	static final String STATE_STATUS         = "STATUS";
	
	/**
	 * In-memory copy of the last status passed to setStatus; broadcasts send its name in
	 * EXTRA_STATUS.
	 */
	private volatile PlaylistStatus  status;
	private volatile PlaylistStore   loader;
	private volatile PlaylistExpander expander;
	/**
	 * Set only by ACTION_CANCEL in onStartCommand; the load and expand branches check it.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Static, so it is shared by every instance of the service in the process and by callers using
	 * getPlaylist and setPlaylist.
	 */
	private static Playlist currentPlaylist;
	
	// ================================================================
	
	public Audio111345_PlaylistManager() {
		// The name is given to the worker thread that runs onHandleIntent.
		super("Audio111345_PlaylistManager");
		
		status = PlaylistStatus.UNKNOWN;
	}

	@Override
    public void onCreate() {
    	super.onCreate();
	}

	@Override
    public void onDestroy() {
    	// A loader created by savePlaylist is left alone while saving, so destroying the service
    	// does not mark an in-progress save as cancelled.
    	if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
    		loader.state = TaskState.CANCELLED;
 
    	if (expander != null && (expander.isRunning() || expander.isPending())) {
    		expander.cancel();
    	}
    	
    	super.onDestroy();
	}
	
	// ================================================================
	
	static boolean isExpanding(ContextWrapper context) {
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);		
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);		
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns UNKNOWN when nothing has been stored yet; valueOf only succeeds because setStatus
	 * always stores an enum name().
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PERSISTENT_STATE_KEY, MODE_PRIVATE);
		
		if (prefs != null && prefs.contains(STATE_STATUS)) {
			String statVal = prefs.getString(STATE_STATUS, PlaylistStatus.UNKNOWN.name());
			result = PlaylistStatus.valueOf(statVal);
		}
		
		return result;
	}
	
	static Playlist getPlaylist() {
		return currentPlaylist;
	}
	
	static void setPlaylist(Playlist value) {
		currentPlaylist = value;
	}
	
	// ================================================================
	
	@Override
    protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				String filename      = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				Playlist plist       = null;
				
				// A null or empty filename never reaches the loader; the error broadcast then
				// carries only the status, plus the filename when it is empty rather than null.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					plist = loadPlaylist(filename, maxAgeMillisecs);
				
					// Checked after loading, so a cancel during the load discards the result even
					// when a playlist came back.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (plist != null) {
						if (plist != null) {
							Intent loadedIntent = new Intent();
							loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							setPlaylist(plist);
							loadedIntent.putExtra(EXTRA_FILENAME, filename);
							
							sendBroadcast(loadedIntent);
						}
					}
					else {
						// The status here is what loadPlaylist left: STALE, NOT_FOUND,
						// ERROR_LOADING, or still LOADING if the loader was cancelled or failed
						// without throwing.
						Intent notLoadedIntent = new Intent();
						notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
						notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
						
						sendBroadcast(notLoadedIntent);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				// Expanding needs a playlist already placed by a load or setPlaylist; without one
				// the outer else reports ERROR_EXPANDING.
				Playlist plist = getPlaylist();
				
				if (plist != null) {
					String plistId = plist.getId();
					boolean save   = false;
					
					// Each id defaults to 0 when absent; Resources.getStringArray throws
					// NotFoundException for an id with no array, so callers must send all four.
					int    filesArrayRes = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int   titlesArrayRes = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int      descArrayRes = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesArrayRes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A missing filename gives null, and !"".equals(null) is true, so the save
					// flag is still read; savePlaylist then rejects the null name with
					// ERROR_SAVING.
					if (!"".equals(filename)) {
						save = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, plist.getId());
						plist = null;
					}
					else {
						if (plist != null) {
							Resources res = getResources();
							
							if (res != null) {
								expander = new PlaylistExpander(plist.getId(), plist.getName());
								
								if (expander != null) {
									// Four parallel arrays in the order addTracks takes them:
									// files, titles, descriptions, track types.
									String[][] collections = new String[4][];
		
									collections[0] = res.getStringArray(filesArrayRes);
									collections[1] = res.getStringArray(titlesArrayRes);
									collections[2] = res.getStringArray(descArrayRes);
									collections[3] = res.getStringArray(trackTypesArrayRes);
		
									// Copies the current playlist's settings and tracks into the
									// expander, then appends the resource tracks after them.
									plist = expander.setDescription(plist.getDescription())
			       		  	 		.setRepeatMode(plist.getRepeatMode())
			       		  	 		.setPlayOrder(plist.getPlayOrder())
			       		  	 		.setTracks(plist.getTracks())
			       				 	.addTracks(collections[0], collections[1], collections[2], collections[3])
			       				 	.build();
								}
								else {
									plist = null;
								}
							}
							else {
								plist = null;
							}
						}
					}
					
					// Checked after build so a cancel that arrived during expansion wins over a
					// built playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, plistId);
					}
					else if (plist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						if (plist != null) {
							Intent loadedIntent = new Intent();
							loadedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Stored before the broadcast so a receiver calling getPlaylist sees
							// the expanded list.
							setPlaylist(plist);
							loadedIntent.putExtra(EXTRA_PLAYLIST_ID, plist.getId());
							
							sendBroadcast(loadedIntent);
						}
						
						// Saving happens after the expanded broadcast, so status moves EXPANDED,
						// SAVING, then SAVED or ERROR_SAVING.
						if (save) {
							savePlaylist(plist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, plistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			// No need to handle ACTION_CANCEL here as it is handled in onStartCommand
			
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever the static playlist holds; if it is null, savePlaylist reports
				// ERROR_SAVING.
				savePlaylist(getPlaylist(), filename);
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			
			// Runs on the main thread while the worker may still be inside onHandleIntent, so
			// cancellation is signalled through the volatile fields.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				
				if (loader != null) {
					loader.state = TaskState.CANCELLED;
				}
				
				if (expander != null) {
					expander.cancel();
				}
				
				// onDestroy runs the same loader and expander cancellation again when the service
				// stops.
				stopSelf();
			}
		}
		
		// The super call still queues the cancel intent, and onHandleIntent later ignores it
		// because no branch matches ACTION_CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}

	// ================================================================
	
	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
		errorIntent.putExtra(EXTRA_STATUS, status.name());
		
		if (filename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		
		sendBroadcast(errorIntent);
	}
	
	/**
	 * Updates the field first, then persists the name with commit, a synchronous write on the
	 * calling thread, so getStatus reads the new value once this returns.
	 */
	private void setStatus(PlaylistStatus value) {
		status = value;
		
		SharedPreferences prefs = getSharedPreferences(PERSISTENT_STATE_KEY, MODE_PRIVATE);
		
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null) {
				editor.putString(STATE_STATUS, value.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns the playlist only when the stored copy is fresh. Example: start 1,000,000 and
	 * timestamp 900,000 give age 100,000, well under a one-day limit of 86,400,000, so the result
	 * is FRESH. A timestamp later than start gives a negative age and counts as STALE, and a limit
	 * of zero or less turns the age check off.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist plist = null;
		
		// Assigned to the field so that a cancel request or onDestroy can reach this load.
		loader = new PlaylistStore();
		
		if (loader != null) {
			try {
				long start = System.currentTimeMillis();
				
				loader.load(this, filename);
				// A cancelled or failed load leaves plist null without changing the status.
				if (!loader.isCancelled() && !loader.isFailed()) {
					long age = start - loader.timestamp;
					
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						plist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file gets its own status, so receivers can tell it apart from a read
				// error.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return plist;
	}
    
    /**
     * Succeeds only with a non-null playlist and a non-empty filename; the success path returns
     * early, while a null argument or an IOException falls through to ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(Playlist plist, String filename) {
    	if (plist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			
			// Replaces the loader field, so onDestroy sees this save task and, because the status
			// is SAVING, leaves it running.
			loader = new PlaylistStore(plist);
			if (loader == null) {
				return;
			}
			
			try {
				loader.save(this, filename);
				
				setStatus(PlaylistStatus.SAVED);
				
				Intent savedIntent = new Intent();
				savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
				savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				savedIntent.putExtra(EXTRA_FILENAME, filename);
				
				sendBroadcast(savedIntent);
				return;
			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
    }

}
