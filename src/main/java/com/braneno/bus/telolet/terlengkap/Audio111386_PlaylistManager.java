/*
 * Runs playlist loading, expanding and saving one request at a time on the IntentService worker
 * thread, and reports each outcome with a broadcast. The loaded or expanded playlist goes into a
 * static field that EXPAND and SAVE read later, so an EXPAND or SAVE only works after a LOAD, an
 * earlier EXPAND or setCurrentPlaylist has filled it. Every status change is written to shared
 * preferences, so the static helpers can answer status queries without an instance. A CANCEL is
 * handled at once in onStartCommand on the main thread: it flags the instance and marks the live
 * store or expander cancelled while the worker is still busy.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111386_PlaylistManager extends IntentService {
	/**
	 * Static, so it outlives each service instance; a successful load or expand replaces it, and
	 * EXPAND and SAVE read it as their input.
	 */
	private static Playlist currentPlaylist;
	/**
	 * This is the in-memory copy of the status that setStatus persists. It is volatile because the
	 * worker thread writes it while onDestroy reads it on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Only the CANCEL action sets this, and nothing in this class clears it. It is checked after a
	 * load and before an expand begins.
	 */
	private volatile boolean cancelled;
    /**
     * A new store replaces this on each load or save, so a cancel always reaches the newest store
     * task.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
	
	public Audio111386_PlaylistManager() {
		super("Audio111386_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * Lets another component seed the playlist that a later EXPAND or SAVE request will use.
	 */
	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Audio111386_PlaylistManager.currentPlaylist = currentPlaylist;
	}
	
	/**
     * Retrieve the playlist manager's status (stored in shared prefs) independently of any playlist
     * manager instances.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
    	// UNKNOWN is returned when nothing has been stored yet, that is, before the first
    	// setStatus call.
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager", 0);
        if (prefs != null && prefs.contains("STATUS")) {
        	// The stored name must match a PlaylistStatus constant, or valueOf throws
        	// IllegalArgumentException.
        	status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
	}
    
    /**
     * @return Whether the playlist manager is expanding the current playlist.
     */
    static boolean isExpanding(ContextWrapper context) {
    	// Preferences are read on every call, so the result reflects the last committed setStatus
    	// of any instance.
    	return getStoredStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    /**
     * @return Whether the playlist manager is loading a file or expanding the current playlist.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * @return Whether the playlist manager is saving the playlist to a file or expanding the current
     *         playlist.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread before the intent is queued, so a CANCEL takes
		// effect even while onHandleIntent is busy. A null intent is passed through untouched.
		if (intent != null) {
			String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				// If there's a store task or an expand task, cancel it 
		        if (playlistStore != null) {
		        	 playlistStore.state = TaskState.CANCELLED;       
		        }
		        if (playlistExpander != null) {
		        	playlistExpander.cancel();
		        }
				// stopSelf leads to onDestroy. The CANCEL intent is still queued by super below,
				// and onHandleIntent ignores it.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}	
	
	@Override
    public void onDestroy() {
        // Cancel a running store task unless it is saving
        if (status != PlaylistStatus.SAVING) {
	        if (playlistStore != null) {
	            if (playlistStore.isRunning() || playlistStore.isPending()) {
	                playlistStore.state = TaskState.CANCELLED;
	            }            
	        }
        } 
        // If there's an expand task running, cancel it
        if (playlistExpander != null) {
        	if (playlistExpander.isRunning() || playlistExpander.isPending()) {
        		playlistExpander.cancel();
        	}        	
        }
        super.onDestroy();
    }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.action.LOAD".equals(action)) {
				// The status is set before the extras are read, so isLoadingOrExpanding already
				// reports true during the load.
				setStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
				// The default of 86400000 ms is 24 hours. loadPlaylist treats zero or a negative
				// value as no age limit.
				long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				// A missing or empty file name ends with ERROR_LOADING. broadcastError then adds
				// no FILENAME extra, because the name is null or empty.
				if (fileName == null || "".equals(fileName)) {	
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				} else {
					Playlist playlist = loadPlaylist(fileName, maxAge);
			        // Cancellation is checked after the load returns, and any of the three flags
			        // wins over a playlist that was loaded anyway.
			        if (cancelled || (playlistStore != null && playlistStore.isCancelled()) ||
			        		(playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					} else {
			            if (playlist != null) {
				            // Broadcast a message so other components can do what they need with the loaded playlist
				            Intent broadcast = playlist != null ? new Intent() : null; 
				            if (broadcast != null) {
				        		broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_LOADED");
				        		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				        		// The static playlist is replaced before the broadcast is sent, so
				        		// receivers calling getCurrentPlaylist get the new one.
				        		currentPlaylist = playlist;
				        		broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
				        		sendBroadcast(broadcast);
				            }
			            } else {
				            // Broadcast a message so other components can do what they need
				            Intent broadcast = new Intent();
				            broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				            // The status here is STALE, NOT_FOUND or ERROR_LOADING. It stays
				            // LOADING when the store reported failure without throwing.
				            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
				            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
				            sendBroadcast(broadcast);
			            }
					}
				}	
				
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.action.EXPAND".equals(action)) {				
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// This takes a snapshot of the static field, so a concurrent setCurrentPlaylist
				// cannot change the playlist midway through the expand.
				Playlist partialPlaylist = currentPlaylist;
				if (partialPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				} else {
					String partialPlaylistId = partialPlaylist.getId();
					// Each resource id defaults to 0, so callers must supply all four array ids
					// for getStringArray to succeed.
					int filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
		            int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
		            int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
		            int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
		            String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");  
		            // Saving is requested only for a non-empty name. A null name still passes this
		            // test, and savePlaylist then rejects it with ERROR_SAVING.
		            boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
		            if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, partialPlaylist.getId());
		            } else if (partialPlaylist != null) {
			            Resources resources = getResources(); 
			            if (resources != null) {		            	
			                // The expander is kept in the field so that onStartCommand or
			                // onDestroy can cancel it while build() is running.
			                playlistExpander = new PlaylistExpander(partialPlaylist.getId(), partialPlaylist.getName());
			                if (playlistExpander != null) {
				                String[] files = resources.getStringArray(filesResId);                  
				                String[] titles = resources.getStringArray(titlesResId);
				                String[] descriptions = resources.getStringArray(descriptionsResId);
				                String[] trackTypes = resources.getStringArray(trackTypesResId); 
				                // The new playlist keeps the partial playlist's id, name,
				                // description, repeat mode, play order and current index, and then
				                // appends one track per entry of the four resource arrays.
				                playlist = playlistExpander                         
			                			.setDescription(partialPlaylist.getDescription())
				                        .setRepeatMode(partialPlaylist.getRepeatMode())
				                        .setPlayOrder(partialPlaylist.getPlayOrder())
				                        .withCurrentIndex(partialPlaylist.getCurrentIndex())
				                        .addTracks(files, titles, descriptions, trackTypes)
				                        .build();                 		
			                }
			            }
		            }
		            // Cancellation is tested before the result, so a playlist built after a cancel
		            // is discarded and reported as CANCELLED_EXPANDING.
		            if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, partialPlaylistId);
		            } else if (playlist != null) {
		            	setStatus(PlaylistStatus.EXPANDED);
		                // Broadcast a message so other components can do what they need with the
		                // expanded playlist.
		                Intent broadcast = playlist != null ? new Intent() : null; 
		                if (broadcast != null) {
		            		broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		            		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		            		currentPlaylist = playlist;
		            		broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
		            		sendBroadcast(broadcast);
		                }
		            	// The save runs on the same worker thread after the EXPANDED broadcast.
		            	// The status then moves from EXPANDED to SAVING, and ends as SAVED or
		            	// ERROR_SAVING.
		            	if (saveAfterExpanding) {
		            		// We pass the playlist rather than relying on the currentPlaylist field
		            		savePlaylist(playlist, fileName);		            		
		            	}   
		            } else {
		            	setStatus(PlaylistStatus.ERROR_EXPANDING);
		            	broadcastError(null, partialPlaylistId);
		            }
				}				
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// SAVE writes whatever the static playlist holds; if that is null, savePlaylist
				// reports ERROR_SAVING.
				Playlist playlist = currentPlaylist;
				String fileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");				
				savePlaylist(playlist, fileName);				
			} else if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}
	
	private Playlist loadPlaylist(String fileName, long maxAge) {
		Playlist playlist = null;
		playlistStore = new PlaylistStore();
        if (playlistStore != null) {
	        try {
		        // The time is taken before the load, so the time spent reading the file is not
		        // counted in the file's age.
		        long now = System.currentTimeMillis();
		        playlistStore.load(this, fileName);	            	
	            // Cancelled or failed loads set no status and return null. onHandleIntent then
	            // decides between CANCELLED_LOADING and a NOT_LOADED broadcast.
	            if (playlistStore.isCancelled() || playlistStore.isFailed()) {
	                // Task cancelled or thread interrupted
	            } else {
	            	// Check file's lastModified date against max age
		            long fileAge = now - playlistStore.timestamp;
					// Example: with maxAge 86400000 and a file timestamp 90000000 ms before now,
					// fileAge is 90000000, which exceeds maxAge, so the status is STALE and no
					// playlist is returned. A timestamp in the future gives a negative age and is
					// also stale. A maxAge of zero or less skips the check entirely.
					if (!(maxAge <= 0) && (fileAge < 0 || fileAge > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
	            }	 
	        } catch (FileNotFoundException e) {
	        	// FileNotFoundException is caught before IOException because it is a subclass; a
	        	// missing file is reported as NOT_FOUND rather than as a general error.
	        	setStatus(PlaylistStatus.NOT_FOUND);
	        } catch (IOException e) {
	            e.printStackTrace();
	            setStatus(PlaylistStatus.ERROR_LOADING);
	        }
        }
        return playlist;
	}
	
	private void savePlaylist(Playlist playlist, String fileName) {
		// A null playlist or a null or empty name skips the write and broadcasts ERROR_SAVING with
		// the status already set.
		if (playlist != null && fileName != null && !"".equals(fileName)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
	        if (playlistStore != null) {
		        try {
		            playlistStore.save(this, fileName);
		            // SAVED is stored before PLAYLIST_SAVED is sent, so a receiver that checks the
		            // stored status already sees the finished save.
		            setStatus(PlaylistStatus.SAVED);
		            Intent broadcast = new Intent();
		            broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_SAVED");
		            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
		            sendBroadcast(broadcast);
		        } catch (IOException e) {
		            e.printStackTrace();
		            setStatus(PlaylistStatus.ERROR_SAVING);
		           	broadcastError(fileName, null);
		        }
	        } 
		} else {
            setStatus(PlaylistStatus.ERROR_SAVING);
           	broadcastError(fileName, null);
		}	
	}
	
	private void setStatus(PlaylistStatus status) {
		// The field is updated first, and the preferences are then written with commit, which
		// writes synchronously. The static status helpers therefore see the change as soon as this
		// returns.
		this.status = status;
		SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager", 0);
        if (prefs != null) {
	        SharedPreferences.Editor prefsEditor = prefs.edit();
	        if (prefsEditor != null) {
	            prefsEditor.putString("STATUS", status.name());
	            prefsEditor.commit();
	        }
        }
	}
	
	/**
	 * The STATUS extra comes from the current field, so callers must call setStatus before this.
	 * Null arguments simply omit their extras.
	 */
	private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
        	broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
        	broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcast);		
	}
	
}
