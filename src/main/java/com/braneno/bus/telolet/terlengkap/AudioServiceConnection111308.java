/*
 * Once bound, stores the service on Audio111308, updates its seek bar and starts the progress
 * ticker when the service is paused. The screen's playlist goes to a service with an empty one. A
 * service holding the same playlist keeps its instance, and the screen and its adapter switch to
 * it; a different one is left in place. A pending list refresh then calls playFirstTrack, and the
 * indicators are redrawn on every connect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111308's connection to the AudioService: takes the service, shares the playlist with it, shows its state.
final class AudioServiceConnection111308 implements ServiceConnection {
    final Audio111308 activity;

    AudioServiceConnection111308(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.startProgressTicker();
        }
        if (activity.currentPlaylist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // hand our playlist to the service when it has none, else adopt the service's copy of ours
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.currentPlaylist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111308.defaultEnabled);
            } else if (activity.currentPlaylist.isSamePlaylist(servicePlaylist)) {
                activity.currentPlaylist = servicePlaylist;
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111308.defaultEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            if (activity.needsListRefresh) {
                activity.playFirstTrack();
                // Clearing the flag after the call keeps a later reconnection from running it
                // again.
                activity.needsListRefresh = false;
            }
        }
        activity.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag drops; audioService still holds its last reference.
        activity.serviceBound = false;
    }
}
