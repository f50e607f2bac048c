package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111304_PlaylistManager extends IntentService {

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistExpander expander;
	private volatile PlaylistStore playlistStore;
	private static Playlist currentPlaylist;
	private volatile boolean cancelled;
	
	
	/**
	 * Returns the playlist manager's current playlist.
	 * @return a Playlist object.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns the playlist manager's status.
	 * @param context
	 * @return the playlist manager's PlaylistStatus value
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	/**
	 * Set the given playlist as the playlist manager's current playlist.
	 * @param playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Load an existing playlist file.
	 * @param filename
	 * @param maxPlaylistAge . The age, in milliseconds, of a playlist file before it's considered stale. If the playlist
	 * is older than this value relative to the current time, it should be regenerated.
	 * @return the loaded playlist, or null if it could not be loaded or is stale
	 */
	private Playlist loadPlaylist(String filename, long maxPlaylistAge) {
		
		Playlist playlist = null;
		playlistStore = new PlaylistStore();

		if (playlistStore != null) {
			try {
				long curTime = System.currentTimeMillis();
				playlistStore.load(this, filename);

				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					long playlistAge = curTime - playlistStore.timestamp; 
					if (maxPlaylistAge <= 0L || (playlistAge >= 0L && playlistAge <= maxPlaylistAge)) {
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else {
						setStatus(PlaylistStatus.STALE);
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

		return playlist;
	}

	/**
	 * Save the given playlist to a file.
	 * @param playlist
	 * @param filename
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);
				}
				catch (IOException e) {
					e.printStackTrace();			
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}
	
	/**
	 * Set the playlist manager's status.
	 * @param newStatus
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();				
			}
		}
	}

	/**
	 * Send an ERROR broadcast.
	 * @param filename
	 * @param playlistId
	 */
	private void broadcastError(String filename, String playlistId) {
		// send broadcast to notify that an error occurred
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}			
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Checks to see whether the Playlist Manager is currently in the process of expanding a playlist.
	 * @param context
	 * @return a true if the PlaylistManager is currently expanding a playlist, false if it's not.
	 */
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus currentStatus = getStatus(context);
		return (currentStatus == PlaylistStatus.EXPANDING);
	}

	/**
	 * Checks to see whether the Playlist Manager is currently loading or expanding a playlist.
	 * @param context
	 * @return a true if the PlaylistManager is loading or expanding a playlist, false if it's not.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus currentStatus = getStatus(context);
		return (currentStatus == PlaylistStatus.LOADING || currentStatus == PlaylistStatus.EXPANDING);
	}

	/**
	 * Checks to see whether the Playlist Manager is currently saving or expanding a playlist.
	 * @param context
	 * @return a true if the PlaylistManager is saving or expanding a playlist, false if it's not.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus currentStatus = getStatus(context);
		return (currentStatus == PlaylistStatus.SAVING || currentStatus == PlaylistStatus.EXPANDING);
	}

	public Audio111304_PlaylistManager() {
		super("Audio111304_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Cleanup (cancel any busy load or expand tasks).
	 */
	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING && playlistStore != null) {
			if (playlistStore.isPending() || playlistStore.isRunning()) {
				playlistStore.state = TaskState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning()))  {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				long maxPlaylistAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else {
					Playlist playlist = loadPlaylist(filename, maxPlaylistAge);
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist == null) {
						// Couldn't load playlist from storage
						// Send the PLAYLIST_NOT_LOADED broadcast so a new one can be expanded
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcastIntent);
					}
					else {
						// send broadcast to notify that the playlist was loaded & stored current playlist 
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(playlist);
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					}
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;

				final Playlist curPlaylist = getCurrentPlaylist();
				
				if (curPlaylist != null) {
					String playlistId = curPlaylist.getId();
					int resourcePathsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
					int resourceTitlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
					int resourceDescriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int mediaTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
					boolean savePlaylist = !("".equals(filename)) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false); 

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, curPlaylist.getId());
					}
					else if (curPlaylist != null) {
						final Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(curPlaylist.getId(), curPlaylist.getName());
							if (expander != null) {
								String[] resourcePaths = resources.getStringArray(resourcePathsResId);
								String[] resourceTitles = resources.getStringArray(resourceTitlesResId);
								String[] resourceDescriptions = resources.getStringArray(resourceDescriptionsResId);
								String[] mediaTypes = resources.getStringArray(mediaTypesResId);
								playlist = expander
										.setDescription(curPlaylist.getDescription())	
										.setRepeatMode(curPlaylist.getRepeatMode())
										.setPlayOrder(curPlaylist.getPlayOrder())
										.setTracks(curPlaylist.getTracks())
										.addTracks(resourcePaths, resourceTitles, resourceDescriptions, mediaTypes)
										.build();
							}
						}
					}
					
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(playlist);
							broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcastIntent);
						}
						if (savePlaylist) {
							// Save the expanded playlist if requested
							savePlaylist(playlist, filename);						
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
			else if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				Playlist currentPlaylist = getCurrentPlaylist();
				String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filename);
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (expander != null)  {
					expander.cancel();
				}
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
