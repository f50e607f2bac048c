package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A background IntentService that handles playlist operations.
 * The service is started or commanded via Intents:
 *  ACTION_LOAD: load a playlist from file.
 *  ACTION_EXPAND: complete the playlist from the app resources.
 *  ACTION_SAVE: save the current playlist to file.
 *  ACTION_CANCEL: cancel an ongoing operation.
 *
 * During processing, the service broadcasts a variety of Intents to
 * report on the status of the load/expansion. The activity
 * that started the service can watch for these Intents and use the
 * info to update its UI.
 */
public class Audio111387_PlaylistManager extends IntentService {
	/**
	 * Load a playlist from local storage. Filename and age limit must be given in
	 * intent extras (see below).
	 */
	private static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.action.LOAD";
	/**
	 * Expand a playlist from the app resources. Resource IDs and file name of where to store
	 * results, if necessary, must be given in the intent extras.
	 */
	private static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.action.EXPAND";
	/**
	 * Cancel the current load or expand operation.
	 */
	private static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.action.CANCEL";
	/**
	 * Save the current playlist to local storage. File name must be specified in intent extra.
	 */
	private static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.action.SAVE";
	/**
	 * A broadcast action to indicate that the playlist was expanded successfully.
	 * The playlist is stored in static memory (where it can be accessed by the activity)
	 * and the Intent has only one extra: String PLAYLIST_ID -- the ID of the expanded playlist.
	 */
	public  static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	/**
	 * A broadcast action to indicate that the playlist was loaded successfully.
	 * The playlist is stored in static memory (where it can be accessed by the activity)
	 * and the Intent has only one extra: String FILENAME -- the name of the file the
	 * playlist was loaded from.
	 */
	public  static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_LOADED";
	/**
	 * A broadcast action to indicate that the playlist could not be loaded.
	 * The Intent has two extras: String STATUS (the status) and String FILENAME (the name
	 * of the file the playlist was to be loaded from).
	 */
	public  static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	/**
	 * A broadcast action to indicate that the playlist was successfully saved to local storage.
	 * The Intent has one extra: String FILENAME -- the file where the playlist was stored.
	 */
	public  static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/**
	 * A broadcast action to indicate that an error occured during a load, expand or save operation.
	 * The Intent has one extra: String STATUS -- the error code. The file name (String FILENAME)
	 * or the ID of the playlist being expanded (String PLAYLIST_ID) may also be supplied.
	 */
	public  static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.ERROR";
	/**
	 * Resource ID of a String array containing the track files of the playlist.
	 */
	public  static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	/**
	 * Resource ID of a String array containing the track titles.
	 */
	public  static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	/**
	 * Resource ID of a String array containing the descriptions for each track.
	 */
	public  static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	/**
	 * Resource ID of a String array of track types.
	 */
	public  static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * The file name of where the playlist is loaded from or written to. When expanding, only
	 * used if SAVE_AFTER_EXPANDING is true.
	 */
	public  static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	/**
	 * Whether to write the playlist after expanding it. The filename is specified in FILENAME.
	 */
	public  static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * The age (in milliseconds) above which a playlist is considered stale.
	 */
	public  static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/**
	 * The status of the PlaylistManager: stored in preferences. Other services or activities
	 * can check for this status to get real-time updates on the status of the PlaylistManager.
	 */
	public  static final String STATUS = "STATUS";
	/**
	 * The status of the PlaylistManager: passed to the caller via broadcast.
	 */
	public  static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	/**
	 * The ID of the playlist being expanded: passed to the caller via broadcast.
	 */
	public  static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	
	// The current playlist, as loaded/expanded. The PlaylistManager acts
	// as a singleton, storing a single playlist.
	private static Playlist loadedPlaylist;
	// The Playlist file for the current job.
	private volatile PlaylistStore playlistFile;
	// A metadata expander for the PlaylistManager.
	private volatile PlaylistExpander expander;
	// The cancelled flag, allows for pre-empting a task.
	private volatile boolean cancelled;
	// The current status of the playlist -- updated throughout a job.
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Create a new PlaylistManager.
	 */
	public Audio111387_PlaylistManager() {
		super("Audio111387_PlaylistManager");
	}
	
	/**
	 * Reads the PlaylistManager status.
	 * 
	 * @param context The context needed to access a shared preference.
	 * @return The current status of the PlaylistManager.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	SharedPreferences settings = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager", Context.MODE_PRIVATE);
    	if (settings != null && settings.contains(STATUS))
    		status = PlaylistStatus.valueOf(settings.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
    	return status;
	}
	
	/**
	 * Returns TRUE if the playlist is being expanded at the moment.
	 * 
	 * @param context The context needed to access a shared preference.
	 * @return True if the playlist is being expanded, false otherwise.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns TRUE if the playlist is being loaded or expanded at the moment.
	 * 
	 * @param context The context needed to access a shared preference.
	 * @return True if the playlist is being loaded or expanded, false otherwise.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
    	PlaylistStatus status = readStatus(context);
    	return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns TRUE if the playlist is being saved or expanded at the moment.
	 * 
	 * @param context The context needed to access a shared preference.
	 * @return True if the playlist is being saved or expanded, false otherwise.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
    	PlaylistStatus status = readStatus(context);
    	return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Returns the PlaylistManager's current loaded playlist.
	 * 
	 * @return The static instance for this service.
	 */
	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}
	
	/**
	 * Assigns the PlaylistManager's current loaded playlist.
	 * 
	 * @param playlist The new playlist to be assigned to the PlaylistManager.
	 */
	static void setLoadedPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}
	
	/**
	 * Attempts to load a playlist from local storage.
	 * 
	 * @param filename The filename of where the playlist is stored.
	 * @param maxAge The age limit (in milliseconds) at which a playlist is considered stale.
	 * @return The playlist loaded from storage, or NULL if the loading failed.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		
		playlistFile = new PlaylistStore();
		if (playlistFile != null) {
			try {
				// Load the playlist from file.
				long now = System.currentTimeMillis();
				playlistFile.load(this, filename);
				if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
					// See whether the playlist is stale.
					boolean isPlaylistStale = false;
					if (maxAge > 0) {
						long age = now - playlistFile.timestamp;
						// If the age in milliseconds is negative or exceeds the maximum age, it is considered stale.
						if (age < 0 || age > maxAge)
							isPlaylistStale = true;
					}
					if (isPlaylistStale)
						setStatus(PlaylistStatus.STALE);
					else {
						// We have a fresh playlist. Copy it to the current Playlist.
						playlist = playlistFile.getPlaylist(this);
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
	 * Saves the current playlist to local storage. If the operation fails, a broadcast
	 * is used to inform the UI.
	 * 
	 * @param playlist The playlist to be saved.
	 * @param filename The filename of where to store the playlist.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			try {
				setStatus(PlaylistStatus.SAVING);
				
				// Store the new playlist in a PlaylistStore object, 
				// then commit the playlist to local storage.
				playlistFile = new PlaylistStore(playlist);
				if (playlistFile == null)
					return;
				playlistFile.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				// Broadcast the results so the UI may update itself.
				Intent intent = new Intent();
				intent.setAction(BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(intent);
				return;
			} catch (IOException e) {
				// If the save operation failed, use a broadcast
				// to send the error code to the UI.
				e.printStackTrace();
			}
		}
		
		// If it gets here, the save operation was not successful.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Stores the new status in memory and in the shared preferences.
	 * 
	 * @param playlistStatus The new status for this playlist.
	 */
	private void setStatus(PlaylistStatus playlistStatus) {
		// Store the new playlist status in memory (in a volatile field)
		// and in flash (using shared preference).
		status = playlistStatus;
		SharedPreferences settings = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(STATUS, playlistStatus.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Broadcast an error to the UI.
	 * 
	 * @param filename The filename (if the error is related to saving/loading).
	 * @param playlistId The ID of the playlist being expanded (if the error is related to an expansion).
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

	/**
	 * Called when the service is created. All functionality is implemented via Intents,
	 * so there's nothing to do here.
	 */
	@Override
	public void onCreate () {
		super.onCreate();
	}

	/**
	 * Called when the service is about to be destroyed. Before it dies, the service shuts
	 * down any ongoing loading or expansion operations.
	 */
	@Override
	public void onDestroy () {
		if (status != PlaylistStatus.SAVING && playlistFile != null) {
			if (playlistFile.isPending() || playlistFile.isRunning())
				playlistFile.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}

	/**
	 * Handles Intents sent to the IntentService:
	 *  ACTION_LOAD: loads a playlist from local storage.
	 *  ACTION_EXPAND: expands the playlist. This is a long-lasting operation, and is the 
	 *  reason why the caller must be prepared to abort it prematurely.
	 *  ACTION_SAVE: saves the current playlist to local storage.
	 *  
	 * @param intent The Intent carrying data from the calling activity.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
			// ACTION_LOAD
			if (ACTION_LOAD.equals(action)) {
				// Load a playlist from local storage.
				//
				// Intent extras:
				//  FILENAME:M: The name of the file to read from local storage.
				//  MAX_AGE:O: The maximum age of the playlist (in milliseconds).
				//    If the playlist on file exceeds the specified age, it is
				//    considered stale and the load operation fails.
				
				// Get the filename and max-age parameters from the intent.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				
				// Proceed only if the filename is not null or empty.
				Playlist playlist = null;
				if (filename != null && !"".equals(filename)) {
					// Load the playlist from file while checking the cancelled state.
					playlist = loadPlaylist(filename, maxAge);
					if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (expander != null && expander.isCancelled())) {
						// The operation was cancelled: report it instead of the results.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						// If the playlist is not null, it means it was loaded.
						// Update the current playlist.
						if (playlist != null) {
							// Use a Broadcast to notify the Activity that the playlist was loaded.
							// The Activity will load the playlist and update the ListView.
							Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_LOADED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							loadedPlaylist = playlist;
							i.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(i);
						} else {
							// Use a Broadcast to notify the Activity that the playlist was not loaded.
							Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							i.putExtra(EXTRA_STATUS, status.name());
							i.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(i);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			// ACTION_EXPAND
			else if (ACTION_EXPAND.equals(action)) {
				// Expand the playlist currently loaded in memory.
				//
				// Intent extras:
				//  FILES_RES_ID:M: ID of the string array containing the track files.
				//  TITLES_RES_ID:M: ID of the string array with the track titles (parallel array to F_R_ID).
				//  DESCRIPTIONS_RES_ID:M: ID of a string array containing the tracks' descriptions (parallel array to F_R_ID).
				//  TRACK_TYPES_RES_ID:M: ID of a string array containing the track types (parallel array to F_R_ID).
				//  FILENAME:O: The filename to save the expanded playlist to.
				//  SAVE_AFTER_EXPANDING:O: A boolean specifying whether to write the expanded playlist to local storage.
				
				setStatus(PlaylistStatus.EXPANDING);
				
				// Get the current playlist for the expander.
				Playlist playlist = loadedPlaylist;
				if (playlist != null) {
					String playlistId = playlist.getId();
					
					// Get the other extras from the intent.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = !"".equals(filename)
							&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					Playlist expandedPlaylist;
					if (cancelled) {
						// The cancelled flag is set: don't start expanding.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						expandedPlaylist = null;
					} else if (playlist != null) {
						// Get the app resources to read the track arrays.
						Resources resources = getResources();
						if (resources != null) {
							// Instantiate a new PlaylistExpander for the current playlist.
							expander = new PlaylistExpander(playlist.getId(), playlist.getName());
							if (expander != null) {
								// Expand the current playlist.
								String[] fileUrls = resources.getStringArray(filesResId);
								String[] trackTitles = resources.getStringArray(titlesResId);
								String[] trackDescriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypeStrings = resources.getStringArray(trackTypesResId);
								expandedPlaylist = 
									expander.
										setDescription(playlist.getDescription()).
										setRepeatMode(playlist.getRepeatMode()).
										setPlayOrder(playlist.getPlayOrder()).
										setTracks(playlist.getTracks()).
										addTracks(fileUrls, trackTitles, trackDescriptions, trackTypeStrings).
									build();
							} else
								expandedPlaylist = null;
						} else
							expandedPlaylist = null;
					} else
						expandedPlaylist = null;
					
					if (expander != null && expander.isCancelled()) {
						// If the expander is cancelled, this means it was pre-empted.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						// The playlist was expanded. Update the current playlist.
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							// Use a Broadcast to notify the Activity that the playlist was expanded.
							// The Activity will load the playlist and update the ListView.
							Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_EXPANDED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							loadedPlaylist = expandedPlaylist;
							i.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(i);
						}
						
						// Save the expanded playlist if requested.
						if (saveAfterExpanding)
							savePlaylist(expandedPlaylist, filename);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			// ACTION_SAVE
			else if (ACTION_SAVE.equals(action)) {
				// Get the filename from the intent, then save the playlist.
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(loadedPlaylist, filename);
			}
			// ACTION_CANCEL
			else if (ACTION_CANCEL.equals(action)) {
				// Nothing to do here: cancelling is handled in onStartCommand.
			}
		}
	}
	
	/**
	 * Handles Intents that instruct the IntentService to cancel the current operation. This does
	 * nothing fancy: sets the cancelled flag, cancels the current tasks and stops the service.
	 * 
	 * @param intent The Intent carrying the cancel instruction.
	 * @param flags Any flags (passed on to the superclass).
	 * @param startId The Service's ID (passed on to the superclass).
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			// In case the request is for cancelling, first set the cancelled flag
			// to true. Don't update the playlist status at this point
			// (this is done from onHandleIntent).
			cancelled = true;
			// Also cancel any current tasks.
			if (playlistFile != null)
				playlistFile.state = TaskState.CANCELLED;
			if (expander != null)
				expander.cancel();
			// Stop the service after cancelling the current operation(s).
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
