/*
 * Binds the activity to the playback service. On connect it stores the service and marks it bound,
 * updates the controls and shows a paused position, then syncs playlists: the activity's list is
 * handed to a service that has none, or the service's list is adopted when both match. Disconnect
 * only clears the bound flag and keeps the service reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection318 implements ServiceConnection {
	
	PlaybackServiceConnection318(Audio111318 activity) {
		mActivity = activity;
	}
	
	
	public void onServiceConnected(ComponentName className,
			IBinder boundService) {
		
		// get reference to service and store state info
		mActivity.audioService = (AudioService) ((ServiceBinder) boundService).getService();
		mActivity.serviceBound = true;
		mActivity.updateControls();
		
		if (mActivity.audioService.getState() == PlayerState.Paused) {
			mActivity.showPausedPosition();
		}
		
		// if we have a list and the service has one too, sync them
		if (mActivity.playlist != null && mActivity.audioService != null) {
			Playlist list = mActivity.audioService.getPlaylist();
			// A null or empty service playlist both count as none, so the activity's list is
			// pushed over and auto-play is set from the timer interval.
			if (list == null || list.size() == 0) { // service has none
				mActivity.audioService.setPlaylist(mActivity.playlist); // send ours over
				mActivity.audioService.refresh();
				mActivity.audioService.setAutoPlay(Audio111318.getTimerInterval());
			}
			else { // valid playlist exists in service
				// Only when the lists match does the activity take the service's instance and pass
				// it to the adapter; differing lists are left unsynced.
				if (mActivity.playlist.isSamePlaylist(list)) {
					mActivity.playlist = list;
					mActivity.audioService.refresh();
					mActivity.audioService.setAutoPlay(Audio111318.getTimerInterval());
					Audio111318.getTimerInterval();
					PlaylistAdapter la = (PlaylistAdapter) mActivity.getListAdapter();
					if (la != null) {
						la.setPlaylist(list);
					}
				}
			}
			
			Audio111318.getTimerInterval();
			// When restoring state, the list view is set up again here, after the playlist may
			// have been replaced.
			if (mActivity.restoringState) {
            	mActivity.setupListView(mActivity.getListView());
            }
		}
		
		mActivity.updateModeIndicators();
	}

	
	public void onServiceDisconnected(ComponentName arg0) {
		mActivity.serviceBound = false;
	}
	
	
	private final Audio111318 mActivity;
}
