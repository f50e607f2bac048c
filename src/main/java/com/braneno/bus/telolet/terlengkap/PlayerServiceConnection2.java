/*
 * Stores the bound player service in Audio111375 and marks it bound. It then syncs the seekbar and
 * the paused display. Next it reconciles playlists: an empty service playlist takes the
 * activity's, while an equal one replaces the activity's instance and the adapter's. A different
 * non-empty service playlist is left alone.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2
        implements ServiceConnection {
    final Audio111375 audio;

    PlayerServiceConnection2(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.audio.serviceBound = true;

        this.audio.updateSeekBar();

        if (this.audio.audioService.getState() == PlayerState.Paused)
            this.audio.showPausedState();

        if (this.audio.playlist != null && this.audio.audioService != null) {
            Playlist serviceList = this.audio.audioService.getPlaylist();
            if (serviceList == null || serviceList.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.refresh();
                this.audio.audioService.setAutoPlay(Audio111375.sTrackInfoEnabled);
            } else if (this.audio.playlist.isSamePlaylist(serviceList)) {
                // Both sides then share the service's instance, so the list shows the state the
                // service keeps.
                this.audio.playlist = serviceList;
                this.audio.audioService.refresh();
                this.audio.audioService.setAutoPlay(Audio111375.sTrackInfoEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }
            if (this.audio.needsListRefresh) {
                this.audio.initListView(this.audio.getListView());
            }
        }

        this.audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the audioService reference stays set.
        this.audio.serviceBound = false;
    }
}
