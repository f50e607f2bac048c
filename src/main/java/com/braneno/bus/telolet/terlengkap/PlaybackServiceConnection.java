/*
 * Binding to the playback service stores it on the Audio111360, updates the seek bar and paused
 * display, and then reconciles playlists. An empty service playlist is replaced by the activity's
 * playlist. A matching one replaces the activity's copy and the adapter's, so both sides share one
 * object. Different non-empty playlists are left untouched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

 final class PlaybackServiceConnection implements ServiceConnection {
    final Audio111360 audio;

    PlaybackServiceConnection(Audio111360 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only the flag is cleared and audioService keeps its old reference, which is why
        // ProgressSeekListener checks the binding as well as null.
        audio.serviceBound = false;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.showPausedState();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111360.sTrackInfoEnabled);
            } else if (audio.playlist.isSamePlaylist(playlist)) {
                // The service's instance is kept so that the activity, the adapter and the service
                // all use the same playlist object.
                audio.playlist = playlist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111360.sTrackInfoEnabled);
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) audio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            // When pendingPlaylistLoad is set, the list view is set up again only after the
            // playlists have been reconciled.
            if (audio.pendingPlaylistLoad) {
                audio.setupListView(audio.getListView());
            }
        }
        audio.updateModeIndicators();
    }
}
