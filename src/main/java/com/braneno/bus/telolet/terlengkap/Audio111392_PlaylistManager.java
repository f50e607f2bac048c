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
 * PlaylistManager: 
 * 	Manages the loading and saving of audio playlists
 *  Expand single-file playlists into multiple tracks
 * 
 *
 */
public class Audio111392_PlaylistManager extends IntentService {

// FIELDS
	
	// currently loaded playlist
	private static Playlist loadedPlaylist = null;
	
	// .playlist file reader/writer
	private volatile PlaylistStore playlistFile;
	
	// used for expanding a playlist into multiple tracks
	private volatile PlaylistExpander playlistExpander;
	 
	private volatile boolean cancelled;

	// Playlist load/save operation status
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

// ACCESSORS
	
	/**
	 * Return the current playlist 
	 */
	static Playlist getLoadedPlaylist() { 
		return loadedPlaylist; 
	};

	
	/**
	 * Set status of the currently-loaded playlist (saved, loaded, etc.)
	 */
	private void setStatus(PlaylistStatus s) {
		status = s;

		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager", MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString("STATUS", s.name());
				editor.commit();
			}
		}
	};
	
	
	/**
	 * get the status of the currently loaded playlist (loading, expanding, etc.)
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus s = PlaylistStatus.UNKNOWN;

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager", MODE_PRIVATE);
		if ((sharedPreferences != null) && 
			sharedPreferences.contains("STATUS")) 
				s = PlaylistStatus.valueOf(
						sharedPreferences.getString("STATUS",
												PlaylistStatus.UNKNOWN.name()));

		return s;
	};

	
	/**
	 * Set the currently loaded playlist
	 */
	static void setLoadedPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}
	
	
	/**
	 * Return true if the playlist Expand action is in progress
	 */
	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	};
	
	
	/**
	 * Return true if the playlist Load or Expand action is in progress
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus s = readStatus(context);
		return (s == PlaylistStatus.LOADING) || (s == PlaylistStatus.EXPANDING);
	};
	
	
	/**
	 * Return true if the playlist Save or Expand action is in progress
	 */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus s = readStatus(context);
		return (s == PlaylistStatus.SAVING) || (s == PlaylistStatus.EXPANDING);
	};
	
	
// CONSTRUCTOR
	
	public Audio111392_PlaylistManager() {
		super("Audio111392_PlaylistManager");
	}


// CALLBACKS

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Abort load or expand-playlist action
	 */
	@Override
	public void onDestroy() {
		// cancel load operation unless a save is in progress
		if ((status != PlaylistStatus.SAVING) &&			
			(playlistFile != null) && 
			(playlistFile.isPending() || playlistFile.isRunning())) 
		{
			playlistFile.state = TaskState.CANCELLED;
		}
		
		// cancel expand-multi-track-playlist operation
		if ((playlistExpander != null) && 
			(playlistExpander.isPending() || playlistExpander.isRunning()))
			playlistExpander.cancel();
		
		super.onDestroy();
	}


	/**
	 * respond to commands sent via startService() method
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			/////////
			// load saved playlist from device storage
			/////////
			if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.action.LOAD".equals(action)) {
				// mark as loading
				setStatus(PlaylistStatus.LOADING);
				
				// get .playlist filename
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				
				// maximum age before a saved playlist is stale
				final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;		
				long maxAgeInMilliSecs = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 
						                                  MILLISECS_PER_DAY);

				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				// read playlist file into memory
				Playlist playlist = loadPlaylist(filename, maxAgeInMilliSecs);

				if (cancelled || 
						((playlistFile != null) && playlistFile.isCancelled()) ||
						((playlistExpander != null) && playlistExpander.isCancelled())) 
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} 
				else if (playlist != null) {
					///////
					// Display loaded playlist in GUI
					///////
					if (playlist != null) {
						// data for application
						Intent loadIntent = new Intent();
						loadIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.PLAYLIST_LOADED");
						loadIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// save references so Activity can access them
						loadedPlaylist = playlist;
						
						// data for activity
						loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);

						sendBroadcast(loadIntent);
					}
				}

				// not completed - send broadcast for error
				else {
					Intent loadIntent = new Intent();
					loadIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					loadIntent.addCategory(Intent.CATEGORY_DEFAULT);

					loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
					loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);

					sendBroadcast(loadIntent);
				}
			}
			/////////
			// Save currently-loaded playlist to storage
			/////////
			else if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(loadedPlaylist, filename);
			}
			/////////
			// Expand currently-loaded playlist to multiple tracks
			/////////
			else if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist playlist = null;

				Playlist sourcePlaylist = loadedPlaylist;
				if (sourcePlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
					
				// keep the source playlist ID for the error broadcasts
				String playlistId = sourcePlaylist.getId();
					
				int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
				int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
				int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				boolean save = !"".equals(filename) &&
						intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
			
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, sourcePlaylist.getId());
				}
				else if (sourcePlaylist != null) {
					Resources resources = getResources();	
					if (resources != null) {		
						playlistExpander = new PlaylistExpander( sourcePlaylist.getId(), 
								sourcePlaylist.getName() );
						if (playlistExpander != null) {
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descriptions = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);
							
							playlist = 
								playlistExpander.setTracks(sourcePlaylist.getTracks())
												.setRepeatMode( sourcePlaylist.getRepeatMode() )
												.setPlayOrder( sourcePlaylist.getPlayOrder() )
												.setDescription( sourcePlaylist.getDescription() )
												.addTracks( files, titles, descriptions, trackTypes )
												.build();
						} 					
					}
				}
				
				// terminate if user cancelled the Expand-Playlist action
				if ((playlistExpander != null) && 
					playlistExpander.isCancelled())
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				}
				// error expanding playlist
				else if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				} 
				/////////
				// finish up
				/////////
				else {
					
					setStatus(PlaylistStatus.EXPANDED);
					
					if (playlist != null) {						
						// data for application
						Intent loadIntent = new Intent();
						loadIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
						loadIntent.addCategory(Intent.CATEGORY_DEFAULT);
	
						// save references so Activity can access them
						loadedPlaylist = playlist;
						
						// data for activity
						loadIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
	
						sendBroadcast(loadIntent);
					}
					
					if (save) {
						savePlaylist(playlist, filename);
					}
				}	
			}
			// cancel pending action
			//  (CANCEL is handled by onStartCommand(), so nothing is done here)
			else if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.action.CANCEL".equals(action)) {
				
			}
		}
	}


	/**
	 * Called by the system every time a client starts the
	 * service by calling {@link android.content.Context#startService}, providing
	 * the arguments it supplied and a unique integer token
	 * representing the start request.
	 *  
	 * A CANCEL action is handled here, so it takes effect at once instead of
	 * waiting behind the action that onHandleIntent() is running: it marks the
	 * service as cancelled, cancels the playlist file and expander tasks,
	 * and stops the service.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ((intent != null) &&
			"com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.action.CANCEL".equals(intent.getAction())) 
		{
			// cancel Load/Save Playlist action
			cancelled = true;
			if (playlistFile != null)
				playlistFile.state = TaskState.CANCELLED;

				// cancel Expand Playlist action
			if (playlistExpander != null)
				playlistExpander.cancel();
				
			stopSelf();
		}	
		
		return super.onStartCommand(intent, flags, startId);
	}

	
// HELPERS

	/**
	 * Save current playlist to a .playlist file on device storage
	 */
	private void savePlaylist(Playlist playlist, String filename) {		
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		
		// write loaded playlist to storage
		playlistFile = new PlaylistStore(playlist);
		if (playlistFile == null)
			return;
		
		try {
			playlistFile.save(this, filename);					
			
			// saved, ok! clear pending status
			setStatus(PlaylistStatus.SAVED);
			
			// broadcast saved results
			Intent saveIntent = new Intent();
			saveIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.PLAYLIST_SAVED");
			saveIntent.addCategory(Intent.CATEGORY_DEFAULT);
			
			saveIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
			
			sendBroadcast(saveIntent);								
		
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}			
	}

	
	/**
	 * Load saved playlist file from storage
	 */	
	private Playlist loadPlaylist(String filename, long maxAgeInMilliSecs) {
		Playlist playlist = null;
		
		playlistFile = new PlaylistStore();
		if (playlistFile == null)
			return null;
		
		try {
			// read playlist file into memory
			long now = System.currentTimeMillis();
			playlistFile.load(this, filename);
			if (playlistFile.isCancelled() || playlistFile.isFailed()) {
				return null;
			}
			
			long age = now - playlistFile.timestamp;
			
			// the file is stale if it is older than the maximum age
			//   or dated in the future (negative age)
			if ((maxAgeInMilliSecs > 0) && ((age < 0) || (age > maxAgeInMilliSecs))) {
				setStatus(PlaylistStatus.STALE);
			}
			else {
				// build playlist in memory
				playlist = playlistFile.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
			}
		}
		
		catch (FileNotFoundException e) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return playlist;
	}
	

    /**
     * Send the error broadcast
     */
	private void broadcastError(String filename, String playlistId) {
		// broadcast error
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.ERROR");
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
				errorIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
				errorIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		
		sendBroadcast(errorIntent);	
	}	
}
