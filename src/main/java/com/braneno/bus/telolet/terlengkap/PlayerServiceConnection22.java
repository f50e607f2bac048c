/*
 * Binds an Audio111376 to the player service and syncs the two playlists. On connect it stores the
 * service, updates the seek bar and starts the progress ticker if playback is paused. It then
 * hands its playlist to a service that has none, or adopts the service's copy when both are the
 * same playlist. Finally it refreshes the list if needed, then the mode icons.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection22
        implements ServiceConnection {
    final Audio111376 audio;

    PlayerServiceConnection22(Audio111376 audio111376) {
        this.audio = audio111376;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.audio.serviceConnected = true;

        this.audio.updateSeekBar();

        if (this.audio.audioService.getState() == PlayerState.Paused)
            this.audio.startProgressTicker();

        if (this.audio.playlist != null && this.audio.audioService != null) {
            Playlist serviceList = this.audio.audioService.getPlaylist();
            // A service with no playlist or an empty one receives the activity's playlist. A
            // different non-empty playlist is left untouched on both sides.
            if (serviceList == null || serviceList.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.refresh();
                this.audio.audioService.setAutoPlay(Audio111376.firstLaunch);
            } else if (this.audio.playlist.isSamePlaylist(serviceList)) {
                // Adopting the service's instance keeps the activity, the adapter and the service
                // on one shared playlist object.
                this.audio.playlist = serviceList;
                this.audio.audioService.refresh();
                this.audio.audioService.setAutoPlay(Audio111376.firstLaunch);
                PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }
            if (this.audio.needsPlaylistRefresh) {
                this.audio.refreshListView(this.audio.getListView());
            }
        }

        this.audio.updateModeIcons();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.audio.serviceConnected = false;
    }
}
