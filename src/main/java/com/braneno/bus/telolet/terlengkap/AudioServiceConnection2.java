/*
 * Links an activity to its bound AudioService. On connect it stores the service, sets the bound
 * flag and shows the current track and paused state. It then reconciles the two playlists and
 * finally refreshes the mode indicators. A non-empty service playlist that matches the activity's
 * replaces the activity's copy, and a null or empty one is filled from the activity.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {

    AudioServiceConnection2(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The cast throws ClassCastException unless the binder is a ServiceBinder.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.showCurrentTrack();
        if(activity.audioService.getState() == PlayerState.Paused)
            activity.showPausedState();
        if(activity.playlist != null && activity.audioService != null) {
            Playlist serviceList = activity.audioService.getPlaylist();
            if(serviceList != null && serviceList.size() != 0) {
                // When the playlists differ, nothing is replaced or refreshed and auto-play is not
                // set.
                if(activity.playlist.isSamePlaylist(serviceList)) {
                    activity.playlist = serviceList;
                    activity.audioService.refresh();
                    activity.audioService.setAutoPlay(Audio111382.sTrackInfoEnabled);
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(serviceList);
                }
            } else {
                // serviceList null atau kosong — service belum punya playlist
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111382.sTrackInfoEnabled);
            }
            // The list view is rebuilt only when restoreOnConnect is set, after the playlist
            // choice above.
            if(activity.restoreOnConnect) {
                activity.initListView(activity.getListView());
            }
        }
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared, and audioService still refers to the old service.
        activity.serviceBound = false;
    }

    private final Audio111382 activity;
}
