package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in a service on a separate handler thread.
 * 
 * Handles load, save, and expand operations for a given playlist in a worker thread, since they can be 
 * relatively time-consuming. Supports cancellation of the load or expand operation before completion.
 * 
 * @see Playlist
 * 
 */
public class Audio111338_PlaylistManager extends IntentService {
	public static final String PREFS_NAME = "com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager";
	public static final String PREF_STATUS = "STATUS";
	
	private static final String ACTION_PREFIX = "com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.action";
	public static final String ACTION_CANCEL = ACTION_PREFIX + ".CANCEL";
	public static final String ACTION_EXPAND = ACTION_PREFIX + ".EXPAND";
	public static final String ACTION_LOAD = ACTION_PREFIX + ".LOAD";
	public static final String ACTION_SAVE = ACTION_PREFIX + ".SAVE";
	
	public static final String EXTRA_PREFIX = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra";
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + ".FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + ".MAX_AGE_MILLISECS";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + ".STATUS";
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + ".FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + ".TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + ".DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + ".TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + ".SAVE_AFTER_EXPANDING";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + ".PLAYLIST_ID";
	
	private static final String BROADCAST_PREFIX = "com.braneno.bus.telolet.terlengkap.Audio111338.PlaylistManager.broadcast";
	public static final String BROADCAST_ERROR = BROADCAST_PREFIX + ".ERROR";
	public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + ".PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + ".PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + ".PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + ".PLAYLIST_SAVED";
	
	private volatile PlaylistStatus status;
	private volatile boolean cancelled;
	private volatile PlaylistStore playlistFile;
	private volatile PlaylistExpander expander;
	private static Playlist currentPlaylist;
	

	/**
	 * Creates a new playlist manager under a worker thread
	 */
	
	public Audio111338_PlaylistManager() {
		super("Audio111338_PlaylistManager");
		cancelled = false;
		playlistFile = null;
		expander = null;
		status = PlaylistStatus.UNKNOWN;
	}
	
	/**
	 * Returns the current playlist. May not actually correspond to the playlist that is
	 * currently playing, since this class does not manage the player.
	 * 
	 * @return Current playlist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Attempts to load the given playlist from a file
	 * 
	 * Loaded playlist is not stored as the current playlist on success. Current
	 * playlist can be set directly by the caller, if no error occurs.
	 * 
	 * @param playlistFilename Name of the saved file where the playlist is stored
	 * @param maxAgeParam Maximum age (in milliseconds) of the saved file to use, or 0 or less if no limit
	 * @return Loaded playlist or null if the load does not succeed
	 */
	
	private Playlist loadPlaylist(String playlistFilename, long maxAgeParam) {
		Playlist playlist = null;
		
		// Load playlist from file
		playlistFile = new PlaylistStore();
		if (playlistFile != null) {
			try {
				long now = System.currentTimeMillis();
				
				playlistFile.load(this, playlistFilename);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					long age = now - playlistFile.timestamp;
				
					// Verify that file contents are not too old
					if ((maxAgeParam > 0) && ((age < 0) || (age > maxAgeParam))) {
						// File is too old, playlist should be regenerated
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = playlistFile.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}
	
	/**
	 * Indicates whether a playlist expansion operation is in progress
	 * 
	 * Retrieves the playlist manager's status from persistent storage and
	 * checks whether it is currently expanding a playlist.
	 * 
	 * @param context Activity context requesting the status
	 * @return True if the playlist manager is expanding a playlist.
	 */
	
	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Indicates whether a playlist load or expansion operation is in progress
	 * 
	 * Retrieves the playlist manager's status from persistent storage and
	 * checks whether it is currently loading or expanding a playlist.
	 * 
	 * @param context Activity context requesting the status
	 * @return True if the playlist manager is loading or expanding a playlist.
	 */
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	
	/**
	 * Indicates whether a saving or expansion operation is in progress
	 * 
	 * Retrieves the playlist manager's status from persistent storage and
	 * checks whether it is currently saving or expanding a playlist.
	 * 
	 * @param context Activity context requesting the status
	 * @return True if the playlist manager is saving or expanding a playlist.
	 */
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}
	
	/**
	 * Reads the playlist manager's status from persistent storage
	 * 
	 * @param context Activity context requesting the status
	 * @return Stored status, or UNKNOWN if no status is stored
	 */
	
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings;
		
		settings = context.getSharedPreferences(PREFS_NAME, 0);
		if ((settings != null) && (settings.contains(PREF_STATUS))) {
			status = PlaylistStatus.valueOf(settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}
	
	/**
	 * Sets the current playlist
	 * 
	 * @param pl Current playlist
	 */
	
	static void setCurrentPlaylist(Playlist pl) {
		currentPlaylist = pl;
	}
	
	/**
	 * Saves a playlist
	 * 
	 * @param playlist Playlist to save
	 * @param filename File in which to save playlist
	 */
	
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			// Error situation, set status....
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			
			// Save playlist to file
			playlistFile = new PlaylistStore(playlist);
			if (playlistFile != null) {
				try {
					playlistFile.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					
					// Broadcast that the playlist was saved
					Intent intent = new Intent();
					intent.setAction(BROADCAST_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(intent);
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}
	
	/**
	 * Sets the status of the playlist manager
	 * 
	 * Stores the status of an operation in persistent storage,
	 * so it can be checked by UIs and other components.
	 * 
	 * @param status Playlist manager status
	 */
	
	private void setStatus(PlaylistStatus status) {
		SharedPreferences settings;
		SharedPreferences.Editor settingsEditor;
		
		this.status = status;
		
		// Save the status to persistent storage
		settings = getSharedPreferences(PREFS_NAME, 0);
		if (settings != null) {
			settingsEditor = settings.edit();
			if (settingsEditor != null)
			{
				settingsEditor.putString(PREF_STATUS, status.name());
				settingsEditor.commit();
			}
		}
	}
	
	/**
	 * Broadcasts an error
	 * 
	 * @param filename Optional playlist file name
	 * @param playlistId Optional playlist ID
	 */
	
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(intent);
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if ((status != PlaylistStatus.SAVING) && 
			(playlistFile != null) && 
			(playlistFile.isPending() || playlistFile.isRunning())) 
		{
			playlistFile.state = TaskState.CANCELLED;
		}
		if ((expander != null) && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				// Load playlist from file
				final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeParam = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if ((playlistFilename != null) && (!"".equals(playlistFilename))) {
					final Playlist playlist = loadPlaylist(playlistFilename, maxAgeParam);
				
					if ((cancelled) || 
						((playlistFile != null) && (playlistFile.isCancelled())) ||
						((expander != null) && (expander.isCancelled()))) 
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(playlistFilename, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							// Broadcast the playlist, since it's loaded and expanded
							Intent pl = new Intent();
							pl.setAction(BROADCAST_PLAYLIST_LOADED);
							pl.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Store current playlist for later access
							setCurrentPlaylist(playlist);

							pl.putExtra(EXTRA_FILENAME, playlistFilename);
							sendBroadcast(pl);
						}
					}
					else {
						// Playlist was not loaded from file and must be expanded
						Intent pl = new Intent();
						pl.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						pl.addCategory(Intent.CATEGORY_DEFAULT);
						pl.putExtra(EXTRA_STATUS, status.name());
						pl.putExtra(EXTRA_FILENAME, playlistFilename);
						sendBroadcast(pl);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFilename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				// Expand the playlist, if necessary
				final Playlist playlist = currentPlaylist;
				
				if (playlist != null) {
					final String playlistId = playlist.getId();
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					final boolean saveAfterExpanding = (!"".equals(filename)) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					Playlist expandedPlaylist = null;
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					}
					else {
						if (playlist != null) {
							// Get resources containing track data
							Resources resources = getResources();
							if (resources != null) {
								expander = new PlaylistExpander(playlist.getId(), playlist.getName());
								if (expander != null) {
									String[] files = resources.getStringArray(filesResId);
									String[] titles = resources.getStringArray(titlesResId);
									String[] descriptions = resources.getStringArray(descriptionsResId);
									String[] trackTypes = resources.getStringArray(trackTypesResId);
									
									// Expand playlist
									expandedPlaylist = expander
											.setTracks(playlist.getTracks())
											.setRepeatMode(playlist.getRepeatMode())
											.setPlayOrder(playlist.getPlayOrder())
											.withCurrentIndex(playlist.getCurrentIndex())
											.addTracks(files, titles, descriptions, trackTypes)
											.build();
								}
							}
						}
					}
					
					if ((expander != null) && (expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							// Broadcast the playlist, since it's loaded and expanded
							Intent pl = new Intent();
							pl.setAction(BROADCAST_PLAYLIST_EXPANDED);
							pl.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Store current playlist for later access
							setCurrentPlaylist(expandedPlaylist);

							pl.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(pl);
						}
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				
				// Save current playlist to file
				final Playlist playlist = currentPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} 
			else if (ACTION_CANCEL.equals(action)) {
				// nothing to do here, cancellation is handled in onStartCommand()
			}
		}
	}
	
	/**
	 * Handles the start request from the calling process
	 * 
	 * @param intent Intent requesting the start
	 * @param flags Additional data on the start request
	 * @param startId Unique ID for the start request
	 * @return Start status
	 */
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			
			// if cancel request is received, cancel any load or expand that is in progress
			if (ACTION_CANCEL.equals(action)) {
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
		return super.onStartCommand(intent, flags, startId);
	}

}
