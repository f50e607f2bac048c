/*
 * Links the Audio111305 screen to the bound playback service and aligns their playlists once the
 * binder arrives. On connection it stores the service, marks the screen bound, and refreshes the
 * seek bar and paused display. It then either hands the screen's playlist to a service with none,
 * or adopts a matching service playlist into the screen and its adapter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio111305PlaybackConnection implements ServiceConnection {
    final Audio111305 audio;

    Audio111305PlaybackConnection(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other IBinder fails this cast.
        this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.audio.serviceBound = true;
        this.audio.updateSeekBar();

        if (this.audio.audioService.getState() == PlayerState.Paused) {
            this.audio.showPaused();
        }

        if (this.audio.playlist != null && this.audio.audioService != null) {
            Playlist serviceList = this.audio.audioService.getPlaylist();
            // A null or empty service playlist is filled from the screen, and autoplay takes the
            // saved order.
            if (serviceList == null || serviceList.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.refresh();
                this.audio.audioService.setAutoPlay(Audio111305.getSavedOrder());
            } else if (this.audio.playlist.isSamePlaylist(serviceList)) {
                this.audio.playlist = serviceList;
                this.audio.audioService.refresh();
                this.audio.audioService.setAutoPlay(Audio111305.getSavedOrder());

                Audio111305.getSavedOrder();
                PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }

            Audio111305.getSavedOrder();
            if (this.audio.needsRestore) {
                this.audio.setUpListView(this.audio.getListView());
            }
        }

        this.audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the audioService field keeps its last reference.
        this.audio.serviceBound = false;
    }
}
