package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Inner class - Callback for when the audio service has been connected
final class PlaybackServiceConnection11 implements ServiceConnection {
	final Audio111344 owner;
    PlaybackServiceConnection11(Audio111344 a) {
		super();
    	this.owner = a;
	}
    
	/**
	 * The binder must be a ServiceBinder or the cast throws. audioService is set before
	 * updateTrackInfo and the playlist sync, which read it.
	 */
	@Override
	public final void onServiceConnected(ComponentName className, IBinder rawBinder) {
    	// Get the service instance
    	ServiceBinder binder = (ServiceBinder) rawBinder;
        owner.audioService = (AudioService) binder.getService();

        // Set the bound flag to true
        owner.serviceBound = true;

        // Update the player controls
        owner.updateTrackInfo();

        
        // Only the Paused state starts the progress ticker from this callback.
        if (owner.audioService.getState() == PlayerState.Paused) {        	
        	owner.startProgressTicker();
        }
        
        // Check if the list adapter needs synchronization with the service playlist
    	if (owner.playlist != null && owner.audioService != null) {
			// Get a reference to the audio service's playlist
    		Playlist servicePlaylist = owner.audioService.getPlaylist();        		  
    		// A missing or empty service playlist is replaced by the local one, then refreshed and
    		// given the auto-play setting.
    		if (servicePlaylist == null || servicePlaylist.size() == 0) {
        		// Sync the service playlist with the local playlist
        		owner.audioService.setPlaylist(owner.playlist);
        		owner.audioService.refresh();
        		owner.audioService.setAutoPlay(Audio111344.sTrackInfoEnabled);
        	} else {
        		// Take over the service playlist if it differs from the local one
            	if (owner.playlist.isSamePlaylist(servicePlaylist)) {        	
                	// The service playlist is adopted only when isSamePlaylist returns true; the
                	// adapter is then given the same instance.
                	owner.playlist = servicePlaylist;
                	
                	owner.audioService.refresh();
                	owner.audioService.setAutoPlay(Audio111344.sTrackInfoEnabled);
                	
                	// Update the list adapter with the service playlist
                	PlaylistAdapter listAdapter = (PlaylistAdapter) owner.getListAdapter();
                	if (listAdapter != null)
                		listAdapter.setPlaylist(servicePlaylist);
            	}
        	}
			if (owner.playlistNeedsSync) {
				owner.setupListView(owner.getListView());
			}
		}
    	
		owner.updateModeIndicators();
    }

	@Override
    public final void onServiceDisconnected(ComponentName arg0) {
        // Only the flag is cleared; audioService keeps its last reference.
        owner.serviceBound = false;
    }
}
