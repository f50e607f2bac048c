package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * PlayListManager is an IntentService that loads, expands and saves Playlist
 * objects for the files named in Intents that activities send to it.
 *
 */
public class Audio111347_PlaylistManager extends IntentService {
	
	// Object that expands playlists
	private volatile PlaylistExpander expander;
	
	// Object that loads Playlists from files
	private volatile PlaylistStore store;
	
	// Playlist status
	private volatile PlaylistStatus status=PlaylistStatus.UNKNOWN;
	
	// Interrupted status
	private volatile boolean cancelled;
	
	// The current playlist; returned by the getCurrentPlaylist()
	// method and set after a playlist has been loaded or expanded.
	private static Playlist currentPlaylist;
	private static final String PREFS="com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager";

	// Static messages and results
	static final String LOAD="com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.action.LOAD";
	static final String SAVE="com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.action.SAVE";
	static final String EXPAND="com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.action.EXPAND";
	static final String CANCEL="com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.action.CANCEL";
	static final String FILES_RES_ID_EXTRA="com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	static final String TITLES_RES_ID_EXTRA="com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	static final String DESCRIPTIONS_RES_ID_EXTRA="com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	static final String TRACK_TYPES_RES_ID_EXTRA="com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	static final String FILENAME_EXTRA="com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	static final String MAX_AGE_MILLISECS_EXTRA="com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	static final String STATUS_EXTRA = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	static final String PLAYLIST_ID_EXTRA = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	static final String SAVE_AFTER_EXPANDING_EXTRA = 
			"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public static final String PLAYLIST_LOADED_BROADCAST = 
			"com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String PLAYLIST_NOT_LOADED_BROADCAST = 
			"com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String PLAYLIST_EXPANDED_BROADCAST = 
			"com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String PLAYLIST_SAVED_BROADCAST = 
			"com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.PLAYLIST_SAVED";	
	public static final String ERROR_BROADCAST = 
			"com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.ERROR";	

	/**
	 * Send a broadcast with the current Playlist status and optionally 
	 * a filename and/or playlist ID. 
	 * 
	 * Clients must set up a receiver to receive these errors. The receiver
	 * should listen for Intents with the string public static final ERROR_BROADCAST
	 * in the action field.
	 * 
	 * @param filename
	 * @param playlistId
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ERROR_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(STATUS_EXTRA, status.name());
		if(filename!=null) {
			intent.putExtra(FILENAME_EXTRA, filename);
		}
		if(playlistId!=null) {
			intent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
		}
		sendBroadcast(intent);
	}


	/**
	 * Logic for LOAD action -- load a file and return its playlist if it isn't too old
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		
		Playlist playlist=null;

		// Get a store for reading the playlist, and check its status
		store = new PlaylistStore();
		if(store!=null) {

			// Open the file and read the playlist information
			try {
				
				long now=System.currentTimeMillis();
				
				store.load(this,filename);

				// Check the file status
				if(!store.isCancelled() && !store.isFailed()) {
					
					long fileAge = now - store.timestamp;
					
					// If the file is too old, mark it stale and don't load it
					if(maxAgeMillisecs > 0 && (fileAge < 0 || fileAge > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);

					} else {
						// If the file isn't too old, return the playlist so that
						// it can be broadcast by the calling method
						playlist = store.getPlaylist(this);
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
		
		return playlist;
	}

	
	/**
	 * Default constructor -- does nothing special
	 */
	public Audio111347_PlaylistManager() {
		super("Audio111347_PlaylistManager");
	}


	/**
	 * Convenience method to get current Playlist status from shared preferences
	 * 
	 * @param context
	 * @return Current PlaylistStatus
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences p = context.getSharedPreferences(PREFS,MODE_PRIVATE);
		if(p!=null && p.contains("STATUS")) {
			String status = p.getString("STATUS",PlaylistStatus.UNKNOWN.name());
			result = PlaylistStatus.valueOf(status);
		}
		return result;
	}


	/**
	 * Get the object holding the current playlist data
	 *
	 * @return Current Playlist, or null if not playlist has been set
	 */
	static Playlist getCurrentPlaylist() {
		return Audio111347_PlaylistManager.currentPlaylist;
	}
	
	
	static void setCurrentPlaylist(Playlist p) {
		Audio111347_PlaylistManager.currentPlaylist=p;
	}
	
	
	/**
	 * Try to save the given playlist to the named file
	 * 
	 * @param playlist Playlist to save
	 * @param filename Name of playlist file
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		
		if(playlist==null || filename==null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);

		} else {

			setStatus(PlaylistStatus.SAVING);
			store=new PlaylistStore(playlist);
			if(store==null) {
				return;
			}
			
			try {
				store.save(this,filename);
				setStatus(PlaylistStatus.SAVED);

				// Broadcast a message indicating that the save is complete
				Intent intent = new Intent();
				intent.setAction(PLAYLIST_SAVED_BROADCAST);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(FILENAME_EXTRA, filename);
				sendBroadcast(intent);

			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}


	/*
	 * Set current class status field and an associated shared
	 * preference value so that other classes can check the current status.
	 * The commit() method is used so that the value is written immediately.
	 */
	private void setStatus(PlaylistStatus status) {
		
		this.status=status;

		SharedPreferences p = getSharedPreferences(PREFS,MODE_PRIVATE);
		if(p!=null) {
			SharedPreferences.Editor e = p.edit();
			if(e!=null) {
				e.putString("STATUS",status.name());
				e.commit();
			}
		}		
	}


	/**
	 * Convenience method to determine whether playlist is expanding or not
	 * 
	 * @param context
	 * @return true if playlist is expanding, false otherwise
	 */
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context)==PlaylistStatus.EXPANDING;
	}


	/**
	 * Convenience method to determine whether playlist is loading or expanding
	 * 
	 * @param context
	 * @return true if playlist is loading or expanding, false otherwise
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status==PlaylistStatus.LOADING || status==PlaylistStatus.EXPANDING;
	}


	/**
	 * Convenience method to determine whether playlist is saving or expanding
	 * 
	 * @param context
	 * @return true if playlist is saving or expanding, false otherwise
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status==PlaylistStatus.SAVING || status==PlaylistStatus.EXPANDING;
	}


	/**
	 * @see android.app.IntentService#onCreate()
	 */
	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	
	/**
	 * Cancel the running store task (unless it is saving) and
	 * the running expander.
	 * 
	 * @see android.app.IntentService#onDestroy()
	 */
	@Override
	public void onDestroy() {
		
		if(status!=PlaylistStatus.SAVING) {
			if(store!=null && (store.isPending() || store.isRunning())) {
				store.state = TaskState.CANCELLED;
			}
		}
		
		if(expander!=null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}


	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Get the action from the intent, check it, and act on it
		if(intent!=null) {
			
			String action=intent.getAction();
			if(LOAD.equals(action)) {
				
				setStatus(PlaylistStatus.LOADING);

				// Get parameters from intent; the default maximum age is one day
				String filename=intent.getStringExtra(FILENAME_EXTRA);
				long maxAge=intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA,86400000L);
				
				// Check them and act accordingly
				if(filename==null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename,null);
					
				} else {

					// Try to load the playlist
					Playlist playlist = loadPlaylist(filename,maxAge);
					
					// Check whether the client cancelled this service, or
					// whether the store or the expander has been cancelled.
					if(cancelled || (store!=null && store.isCancelled()) || (expander!=null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename,null);

					} else {

						if(playlist!=null) {
							
							// Broadcast the loaded playlist if we got one 
							if(playlist!=null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(PLAYLIST_LOADED_BROADCAST);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								setCurrentPlaylist(playlist);
								broadcastIntent.putExtra(FILENAME_EXTRA, filename);
								sendBroadcast(broadcastIntent);				
							}

						} else {
							
							// Broadcast result
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra(STATUS_EXTRA, status.name());
							broadcastIntent.putExtra(FILENAME_EXTRA, filename);
							sendBroadcast(broadcastIntent);
						}
					}
				}
				
			} else if(SAVE.equals(action)) {
				
				setStatus(PlaylistStatus.SAVING);
				
				savePlaylist(
						getCurrentPlaylist(),
						intent.getStringExtra(FILENAME_EXTRA));
			
			} else if(EXPAND.equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);

				// Get the playlist to expand; if we got
				// a non-null value, proceed to get parameters and then
				// call the expander
				Playlist playlist=null;
				String playlistId=null;
				Playlist rawPlaylist=getCurrentPlaylist();
				if(rawPlaylist!=null) {
				
					// Get the playlist ID for error-reporting purposes
					playlistId = rawPlaylist.getId();

					// Get parameters from intent
					int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA,0);
					int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA,0);
					int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA,0);
					int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA,0);
					String filename=intent.getStringExtra(FILENAME_EXTRA);
					boolean save = !"".equals(filename) && intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
					
					// First check to see if the client has cancelled
					// this service.
					if(cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, rawPlaylist.getId());

					} else if(rawPlaylist!=null) {
						
						// Proceed only if we can get the resources
						Resources res = getResources();
						if(res!=null) {
							
							// Instantiate a playlist expander and save a local reference to it before
							// we run it
							expander = new PlaylistExpander(rawPlaylist.getId(), rawPlaylist.getName());
							if(expander!=null) {
								
								// Get the string array resources to pass into the expander
								String[] choretteFiles = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								
								// Expand the playlist
								playlist = expander
										.setSource(rawPlaylist.getSource())
										.setRepeatMode(rawPlaylist.getRepeatMode())
										.setTracks(rawPlaylist.getTracks())
										.setPlayOrder(rawPlaylist.getPlayOrder())
										.addTracks(choretteFiles, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					
					// Check whether the expander has been cancelled
					if(expander!=null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null,playlistId);

					} else if(playlist!=null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Broadcast the expanded playlist if we got one 
						if(playlist!=null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PLAYLIST_EXPANDED_BROADCAST);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(playlist);
							broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.getId());
							sendBroadcast(broadcastIntent);				
						}
						if(save) {
							savePlaylist(playlist, filename);
						}

					} else {
						
						// Expansion failed; broadcast an error
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null,playlistId);
					}

				} else {

					// There is no playlist to expand
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null,null);
				}

			} else if(CANCEL.equals(action)) {
				
				// Cancellation is handled in onStartCommand()
			}
		}
	}
		

	/*
	 * Use this method to receive cancellation intents from the client
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null && CANCEL.equals(intent.getAction())) {
			
			// Set the user-cancelled flag to true; this will cause the 
			// onHandleIntent() method to broadcast a cancellation
			cancelled = true;
			
			// Try to cancel any running task
			if(store!=null) {
				store.state = TaskState.CANCELLED;
			}
			if(expander!=null) {
				expander.cancel();
			}
			this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
