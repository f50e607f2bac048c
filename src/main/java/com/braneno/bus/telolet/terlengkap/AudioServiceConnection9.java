/*
 * Receives the binding to the audio service for Audio111347 and stores the service and a bound
 * flag on the activity. It then reconciles the activity's playlist with the service's. If the
 * service has no playlist or an empty one, it takes the activity's. If both hold the same
 * playlist, the activity and its list adapter switch to the service's instance. Disconnecting only
 * clears the bound flag and leaves the service reference in place.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection9 implements ServiceConnection
{
    final Audio111347 activity;
    
    AudioServiceConnection9(final Audio111347 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        // The binder is cast to ServiceBinder, so any other binder type fails here with a
        // ClassCastException.
        this.activity.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.activity.serviceBound = true;
        this.activity.updateNowPlaying();
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            this.activity.startProgressTicker();
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            final Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            // The service has nothing to play yet, so the activity's playlist is pushed into it
            // and the service is refreshed.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refresh();
                this.activity.audioService.setAutoPlay(Audio111347.sTrackInfoEnabled);
            }
            else if (this.activity.playlist.isSamePlaylist(servicePlaylist)) {
                // Adopting the service's instance leaves the activity, the adapter and the service
                // working on one Playlist object.
                this.activity.playlist = servicePlaylist;
                this.activity.audioService.refresh();
                this.activity.audioService.setAutoPlay(Audio111347.sTrackInfoEnabled);
                final PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // The list view is refreshed whether or not either branch above ran.
            if (this.activity.pendingAutoPlay) {
                this.activity.refreshListView(this.activity.getListView());
            }
        }
        this.activity.updateModeIndicators();
    }
    
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.activity.serviceBound = false;
    }
}
