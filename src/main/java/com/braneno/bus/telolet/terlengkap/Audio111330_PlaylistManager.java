package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111330_PlaylistManager extends IntentService {
	
	
	private volatile PlaylistStore playlistFile;
	private volatile PlaylistExpander playlistExpander;
	
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	private volatile boolean cancelled;
	
	private static Playlist loadedPlaylist;
	
	
	/**
	 * Get the current status of playlist manager from shared preferences
	 * @param context Playlist manager's context
	 * @return PlaylistStatus indicating current or last status of playlist manager
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			
			if (prefs.contains("STATUS"))
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			
		}
		
		return status;
		
	}
	
	
	/**
	 * Get the playlist last loaded or expanded by the playlist manager
	 * @return Playlist last loaded or expanded, or null if there is none
	 */
	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}
	
	
	/**
	 * Set the playlist held by the playlist manager
	 * @param loadedPlaylist Playlist to hold
	 */
	static void setLoadedPlaylist(Playlist loadedPlaylist) {
		
		Audio111330_PlaylistManager.loadedPlaylist = loadedPlaylist;
		
	}
	
	
	/**
	 * Set status of playlist manager in preferences
	 * @param status Status to set
	 */
	private void setStatus(PlaylistStatus status) {
		
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager", Context.MODE_PRIVATE);
		
		
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			
			
			if (ed != null) {				
				ed.putString("STATUS", status.name());
				
				ed.commit();
			}
		}
		
	}
	
	
	/**
	 * Are we busy expanding playlist?
	 * @param context Context to access shared preferences
	 * @return True if busy expanding playlist. False otherwise
	 */
	static boolean isExpanding(ContextWrapper context) {
		
		
		return (getStatus(context) == PlaylistStatus.EXPANDING);
		
	}
	
	
	/**
	 * Are we busy loading or expanding playlist?
	 * @param context Context to get status from
	 * @return True if busy loading or expanding playlist. False otherwise
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		
		PlaylistStatus status = getStatus(context);

		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
		
	}
	
	
	/**
	 * Are we busy saving or expanding playlist?
	 * @param context Context to get status from
	 * @return True if busy saving or expanding playlist. False otherwise
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		
		PlaylistStatus status = getStatus(context);

		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
		
	}
	
	
	
	/**
	 * Load playlist file. If max age is greater than zero, we check if file is older than
	 * max age. If file is older we don't load it
	 * @param playlistID File name of the playlist
	 * @param maxAgeInMilliseconds Maximum age of playlist in milliseconds
	 * @return Loaded playlist, or null if one could not be loaded
	 */
	private Playlist loadPlaylist(String playlistID, long maxAgeInMilliseconds) {
		
		Playlist playlist = null;
				
		
		playlistFile = new PlaylistStore();
		
		if (playlistFile != null) {
			try {

				long now = System.currentTimeMillis();
				
				playlistFile.load(this, playlistID);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					
					
					long age = now - playlistFile.timestamp;
					
					if (maxAgeInMilliseconds <= 0 || age >= 0 && age <= maxAgeInMilliseconds) {
						playlist = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						
					} else
						setStatus(PlaylistStatus.STALE);
					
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
	 * Save a playlist to a file and broadcast the result
	 * @param playlist Playlist to save
	 * @param playlistID File name to save the playlist to
	 */
	private void savePlaylist(Playlist playlist, String playlistID) {
		
		
		if (playlist != null && playlistID != null && !("".equals(playlistID))) {
							
			setStatus(PlaylistStatus.SAVING);
			
			playlistFile = new PlaylistStore(playlist);
			
			if (playlistFile != null) {
				try {
					playlistFile.save(this, playlistID);
					setStatus(PlaylistStatus.SAVED);
					
					Intent intent = new Intent();
					intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					
					intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", playlistID);
					
					sendBroadcast(intent);
					return;
					
					
				} catch (IOException e) {
					e.printStackTrace();

				}
			} else {
				return;
			}
			
					
		}
	
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(playlistID, null);
		
	}		

	
	/**
	 * Broadcast an error
	 * @param playlistID File name of the playlist that had an error, or null
	 * @param playlistName ID of the playlist that had an error, or null
	 */
	private void broadcastError(String playlistID, String playlistName) {
		
		Intent intent = new Intent();
		intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		
		if (playlistID != null)
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", playlistID);
		if (playlistName != null)
			intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistName);
		sendBroadcast(intent);
		
		
	}
	

	public Audio111330_PlaylistManager() {
		super("Audio111330_PlaylistManager");
	}

	@Override
	public void onCreate() {
		
		
		super.onCreate();
	}	
	
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

		
		if (intent != null && "com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.action.CANCEL"
				.equals(intent.getAction())) {
			
			
			cancelled = true;
			
			if (playlistFile != null)
				playlistFile.state = TaskState.CANCELLED;
			
			if (playlistExpander != null)
				playlistExpander.cancel();

			stopSelf();
			
		}
		
		return super.onStartCommand(intent, flags, startId);
		
	}	
	
	@Override
	public void onDestroy() {
		
		// Don't stop any save in progress
		if (status != PlaylistStatus.SAVING) {
			
			if (playlistFile != null && (playlistFile.isRunning() || playlistFile.isPending()))
				playlistFile.state = TaskState.CANCELLED;
			
		}
		
		if (playlistExpander != null)
			if (playlistExpander.isRunning() || playlistExpander.isPending()) 
				playlistExpander.cancel();
		
		super.onDestroy();
		
	}
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			final String action = intent.getAction();

			
			if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.action.LOAD".equals(action)) {
				
				setStatus(PlaylistStatus.LOADING);
				
				String playlistID = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				long maxAgeInMilliseconds = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				
				if (playlistID != null && !("".equals(playlistID))) {
				
				
					Playlist playlist = loadPlaylist(playlistID, maxAgeInMilliseconds);
					
					if (cancelled || playlistFile != null && playlistFile.isCancelled() || playlistExpander != null && playlistExpander.isCancelled()) { 
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(playlistID, null);
						
					} else {
						if (playlist != null) {
							if (playlist != null) {
								
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								
								loadedPlaylist = playlist;
								
								broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", playlistID);
								sendBroadcast(broadcastIntent);
							}
							
					
						} else { 
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", playlistID);
							sendBroadcast(broadcastIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistID, null);
				}
			
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.action.EXPAND".equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = loadedPlaylist;
				Playlist expandedPlaylist = null;
				
				if (playlist != null) {

					String playlistID = playlist.getId();
					
					
					int filesArray = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesArray = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsArray = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int tracktypesArray = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				
					String expandedPlaylistFilename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					
					boolean savePlaylistAfterExpanding = !(("".equals(expandedPlaylistFilename)) ) 
							&& 
							intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					} else if (playlist != null) {
						
						Resources res = getResources();
			
						if (res != null) {
							
							playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getName());
							
							if (playlistExpander != null) {
								String[] files = res.getStringArray(filesArray);
								String[] titles = res.getStringArray(titlesArray);
								String[] descriptions = res.getStringArray(descriptionsArray);
								String[] tracktypes = res.getStringArray(tracktypesArray);
								
								expandedPlaylist = playlistExpander.setDescription(playlist.getDescription())
										.setRepeatMode(playlist.getRepeatMode())
										.setPlayOrder(playlist.getPlayOrder())
										.setTracks(playlist.getTracks())
										.addTracks(files, titles, descriptions, tracktypes)
										.build();
								
							}

						}
						
					}
					
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						if (expandedPlaylist != null) {
							
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							loadedPlaylist = expandedPlaylist;
							
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(broadcastIntent);
							
						}
					
						if (savePlaylistAfterExpanding)
							savePlaylist(expandedPlaylist, expandedPlaylistFilename);
							

					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.action.SAVE".equals(action)) {
				
				setStatus(PlaylistStatus.SAVING);
				
				savePlaylist(loadedPlaylist, intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
				
				
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.action.CANCEL"
					.equals(action)) {

				// Cancelling is handled in onStartCommand

			}
			
		}
		
	}
	
}
