/*
 * Runs playlist load, expand and save jobs one intent at a time on the IntentService worker thread
 * and reports each outcome by broadcast. onHandleIntent dispatches on the intent action. Load
 * reads a file through PlaylistStore and publishes the result as the static current playlist.
 * Expand rebuilds that playlist with extra tracks from resource string arrays through
 * PlaylistExpander and can then save it, while save writes the current playlist to a file. Each
 * step records its status both in a volatile field and in private shared preferences, where the
 * static query helpers read it, and cancel intents are caught in onStartCommand as they arrive.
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

public class Audio111357_PlaylistManager extends IntentService {
	/**
	 * Callers start the service with one of these four strings as the intent action.
	 */
	public static final String ACTION_LOAD_PLAYLIST 	= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND_PLAYLIST	= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE_PLAYLIST 	= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL 			= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.action.CANCEL";
	
	/**
	 * Every broadcast carries CATEGORY_DEFAULT; ERROR and PLAYLIST_NOT_LOADED also carry
	 * EXTRA_STATUS holding the PlaylistStatus name at the moment of sending.
	 */
	public static final String BROADCAST_ACTION_ERROR			  		= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_ACTION_PLAYLIST_LOADED  		= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED  	= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_ACTION_PLAYLIST_EXPANDED  		= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ACTION_PLAYLIST_SAVED			= "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_SAVED";
	
	public static final String EXTRA_FILENAME   						= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
	/**
	 * These four extras hold int IDs of string array resources read by the expand action; a
	 * missing extra reads as 0.
	 */
	public static final String EXTRA_FILES_RES_ID						= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID						= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID				= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID					= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_PLAYLIST_ID						= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING				= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * Age limit in milliseconds for a loaded file; load defaults it to 24*60*60*1000 = 86,400,000
	 * (one day), and a value of 0 or less turns the age check off.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS					= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_STATUS  			  				= "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
	
	  /**
	   * Preferences file and key under which setStatus stores the status name, so readStatus can
	   * see it from any context without this instance.
	   */
	  public static final String PREFERENCES_PLAYLIST_MANAGER = "com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager";
	  public static final String PREFERENCE_STATUS	  	= "STATUS";
	  /**
	   * Volatile because onStartCommand and onDestroy touch these on the main thread while
	   * onHandleIntent runs on the worker thread.
	   */
	  private volatile PlaylistStore playlistStorage;
	  private volatile PlaylistExpander playlistExpander;
	  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	  /**
	   * Set by a cancel intent and never cleared in this instance; load checks it afterwards and
	   * expand checks it before building.
	   */
	  private volatile boolean cancelRequested;
	  
	  /**
	   * Static so it outlives the service instance; load and expand replace it and save writes it
	   * out.
	   */
	  private static Playlist currentPlaylist;

	  public Audio111357_PlaylistManager() {
	    super("Audio111357_PlaylistManager");
	  }
	  
	  static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	  }

	  /**
	   * A new store is made for each call and kept in the field so a cancel can reach it. Returns
	   * null when the store is cancelled or failed (status stays LOADING), stale, missing, or
	   * unreadable.
	   */
	  private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist result = null;
		playlistStorage = new PlaylistStore();
		if (playlistStorage != null) {
			try {
				// Taken before load so time spent reading the file does not count toward the age.
				long now = System.currentTimeMillis();
				playlistStorage.load(this, filename);
				if (!playlistStorage.isCancelled() && !playlistStorage.isFailed()) {
					long age = now - playlistStorage.timestamp;
					// With maxAge 86,400,000 and a stored timestamp 90,000,000 ms old, age exceeds
					// maxAge and the result is STALE with null; a negative age, a timestamp ahead
					// of now, counts as stale too.
					if (maxAge > 0 && (age < 0 || age > maxAge))
						setStatus(PlaylistStatus.STALE);
					else {
						result = playlistStorage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
		    catch (FileNotFoundException e) {
		    	setStatus(PlaylistStatus.NOT_FOUND);
		    }
		    catch (IOException e) {
		    	e.printStackTrace();
		    	setStatus(PlaylistStatus.ERROR_LOADING);
		    }
	    }
	    return result;
	  }
	  
	  static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
	    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_PLAYLIST_MANAGER, Context.MODE_PRIVATE);
	    if (preferences != null && preferences.contains(PREFERENCE_STATUS)) {
	    	String value = preferences.getString(PREFERENCE_STATUS, PlaylistStatus.UNKNOWN.name());
	    	// Parses the stored name back into the enum; UNKNOWN is returned when the key was
	    	// never written.
	    	result = PlaylistStatus.valueOf(value);
	    }
	    return result;
	  }
	  
	  static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	  }
	  
	  private void savePlaylist(Playlist playlist, String filename) {
		// Needs a playlist and a non-empty filename; otherwise it drops to the ERROR_SAVING tail
		// below.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStorage = new PlaylistStore(playlist);
			if (playlistStorage == null)
				return;
		    try {
				playlistStorage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				Intent saveIntent = new Intent();
		        saveIntent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
		        saveIntent.addCategory(Intent.CATEGORY_DEFAULT);
		        saveIntent.putExtra(EXTRA_FILENAME, filename);
		        sendBroadcast(saveIntent);
		        // Returning here skips the error tail, which is reached only on invalid input or
		        // an IOException.
		        return;
			}
		    catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	  }
	  
	  private void setStatus(PlaylistStatus status) {
		  // The field is written first because broadcastError reads it.
		  this.status = status;
		  SharedPreferences preferences = getSharedPreferences(PREFERENCES_PLAYLIST_MANAGER, Context.MODE_PRIVATE);
		  if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(PREFERENCE_STATUS, status.name());
				// commit writes synchronously, so the persisted status is in place before the
				// method returns and before any broadcast that follows.
				editor.commit();
			}
		  }
	  }
	  
	  /**
	   * Sends whatever status is in the field, so callers set the status before calling this.
	   */
	  private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
	    errorIntent.setAction(BROADCAST_ACTION_ERROR);
	    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    errorIntent.putExtra(EXTRA_STATUS, status.name());
	    if (filename != null)
	    	errorIntent.putExtra(EXTRA_FILENAME, filename);
	    if (playlistId != null)
	    	errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
	    sendBroadcast(errorIntent);
	  }
	  
	  static boolean isExpanding(ContextWrapper context) {
		  // These helpers read the persisted status rather than the field, so they answer from any
		  // component without a service instance.
		  return readStatus(context) == PlaylistStatus.EXPANDING;
	  }
			  
	  static boolean isLoadingOrExpanding(ContextWrapper context) {
		  PlaylistStatus status = readStatus(context);
		  return (status == PlaylistStatus.LOADING ||
				  status == PlaylistStatus.EXPANDING);
	  }
	  
	  static boolean isSavingOrExpanding(ContextWrapper context) {
		  PlaylistStatus status = readStatus(context);
		  return (status == PlaylistStatus.SAVING ||
				  status == PlaylistStatus.EXPANDING);
	  }
			  
	  @Override
	  public void onCreate() {
		  super.onCreate();
	  }
			  
	  @Override
	  public void onDestroy() {
		// A pending or running load is marked cancelled unless the status is SAVING, which lets an
		// in-progress save finish; an active expander is always cancelled.
		if (status != PlaylistStatus.SAVING && playlistStorage != null && (playlistStorage.isPending() || playlistStorage.isRunning()))
			playlistStorage.state = TaskState.CANCELLED;
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
			playlistExpander.cancel();
		super.onDestroy();
	  }

	  @Override
	  protected void onHandleIntent(Intent intent) {
	    if (intent != null) {
	    	final String action = intent.getAction();
	    	if (ACTION_LOAD_PLAYLIST.equals(action)) {
	    		setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation wins over a result: a cancelled load reports CANCELLED_LOADING
					// even if a playlist came back.
					if (cancelRequested || 
						(playlistStorage != null && playlistStorage.isCancelled()) ||
						(playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist == null) {
						Intent loadedIntent = new Intent();
				        loadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
				        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				        // The status tells receivers why: STALE, NOT_FOUND, ERROR_LOADING, or
				        // LOADING when the store failed or was cancelled without an exception.
				        loadedIntent.putExtra(EXTRA_STATUS, status.name());
				        loadedIntent.putExtra(EXTRA_FILENAME, filename);
				        sendBroadcast(loadedIntent);
					}
					else if (playlist != null) {
						Intent loadedIntent = new Intent();
				        loadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
				        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				        // Published before the broadcast so receivers calling getCurrentPlaylist
				        // see the new playlist.
				        currentPlaylist = playlist;
				        loadedIntent.putExtra(EXTRA_FILENAME, filename);
				        sendBroadcast(loadedIntent);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
	    	}
	    	else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
	    		setStatus(PlaylistStatus.EXPANDING);
	    		Playlist playlist = null;
	    		Playlist section = currentPlaylist;
	    		if (section != null) {
	    			// Captured before any work so error broadcasts can still name the playlist.
	    			final String playlistId = section.getId();
		    		int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
		    		int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
		    		int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
		    		int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
		    		String filename = intent.getStringExtra(EXTRA_FILENAME);
		    		boolean saveAfterExpanding = false;
					// A null filename passes this test and reads the flag; savePlaylist then
					// rejects it with ERROR_SAVING.
					if (!"".equals(filename))
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
		    		if (cancelRequested) {
		    			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		    			broadcastError(null, section.getId());
		    		}
		    		else
		    		if (section != null) {
		    			Resources resources = getResources();
		    			if (resources != null) {
		    				playlistExpander = new PlaylistExpander(section.getId(), section.getName());
		    				if (playlistExpander != null) {
		    					String[] originalFiles = resources.getStringArray(filesResId);
		    					String[] titles = resources.getStringArray(titlesResId);
		    					String[] descriptions = resources.getStringArray(descriptionsResId);
		    					String[] trackTypeStrings = resources.getStringArray(trackTypesResId);
		    					// Copies the section's tracks, repeat mode, play order and current
		    					// index, then appends the resource tracks, so playback position
		    					// carries over into the expanded playlist.
		    					playlist = playlistExpander.setTracks(section.getTracks()).setRepeatMode(section.getRepeatMode()).setPlayOrder(section.getPlayOrder()).withCurrentIndex(section.getCurrentIndex()).addTracks(originalFiles, titles, descriptions, trackTypeStrings).build();
		    				}
		    			}
		    		}
		    		// A cancelled expander is reported as cancelled even if build returned a
		    		// playlist.
		    		if (playlistExpander != null && playlistExpander.isCancelled()) {
		    			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		    			broadcastError(null, playlistId);
		    		}
		    		else if (playlist != null)  {
		    			setStatus(PlaylistStatus.EXPANDED);
		    			if (playlist != null) {
			    			Intent expandedIntent = new Intent();
			    			expandedIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
			    			expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			    			// Replaced before the broadcast and before the optional save, so the
			    			// save writes the expanded playlist.
			    			currentPlaylist = playlist;
			    			expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
			    			sendBroadcast(expandedIntent);
		    			}
		    			if (saveAfterExpanding)
		    				savePlaylist(playlist, filename);
		    		}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
		    			broadcastError(null, playlistId);
					}
	    		}
	    		else {
					// With no current playlist there is nothing to expand, and the error carries
					// no filename or id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
	    		}
	    	}
	    	else if (ACTION_SAVE_PLAYLIST.equals(action)) {
	    		// Set here as well so an invalid filename still passes through SAVING before
	    		// savePlaylist reports ERROR_SAVING.
	    		setStatus(PlaylistStatus.SAVING);
	    		String filename = intent.getStringExtra(EXTRA_FILENAME);
	    		savePlaylist(currentPlaylist, filename);
	    	}
	    	else if (ACTION_CANCEL.equals(action)) {
	    		// Cancellation is handled in onStartCommand.
	    	}
	    }
	  }
	  
	  @Override
	  public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// onStartCommand runs on the main thread as each intent arrives, so a cancel reaches
			// the store or expander while onHandleIntent is still busy with an earlier intent;
			// stopSelf then leads to onDestroy.
			if (ACTION_CANCEL.equals(action)) {
				cancelRequested = true;
		    	if (playlistStorage != null)
		    		playlistStorage.state = TaskState.CANCELLED;
		    	if (playlistExpander != null)
		    		playlistExpander.cancel();
			    stopSelf();
		    }
		}
	    // The super call queues every intent, cancel included, for onHandleIntent, where the
	    // cancel branch does nothing.
	    return super.onStartCommand(intent, flags, startId);
	  }
}
