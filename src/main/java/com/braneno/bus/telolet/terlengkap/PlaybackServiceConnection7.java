/*
 * Connects the activity to the bound playback service. On connect it stores the service, refreshes
 * the track display and reconciles playlists so that both sides share one instance; on disconnect
 * it only clears the bind flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection7 implements ServiceConnection {
    final Audio111329 audio;

    PlaybackServiceConnection7(Audio111329 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Assumes the binder is a ServiceBinder; any other binder would throw ClassCastException
        // here.
        this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.audio.bindActive = true;
        this.audio.refreshCurrentTrack();
        if (this.audio.audioService.getState() == PlayerState.Paused) {
            this.audio.showPaused();
        }
        if (!(this.audio.playlist == null || this.audio.audioService == null)) {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by the activity's own; a different
            // non-empty one is left alone.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.refresh();
                this.audio.audioService.setAutoPlay(Audio111329.getSavedMode());
            } else {
                if (this.audio.playlist.isSamePlaylist(servicePlaylist)) {
                    // Adopting the service's instance keeps both sides on the same object, and the
                    // adapter is rebound to it.
                    this.audio.playlist = servicePlaylist;
                    this.audio.audioService.refresh();
                    this.audio.audioService.setAutoPlay(Audio111329.getSavedMode());
                    Audio111329.getSavedMode();
                    PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            Audio111329.getSavedMode();
            if (this.audio.needsSync) {
                this.audio.setupListView(this.audio.getListView());
            }
        }
        this.audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // audioService keeps its old reference after a disconnect; only the flag changes.
        this.audio.bindActive = false;
    }
}
