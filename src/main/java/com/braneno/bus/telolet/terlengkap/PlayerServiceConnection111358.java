/*
 * Connects Audio111358 to the AudioService, held in player: on connection it sets serviceBound,
 * refreshes the track info and reconciles the playlists; disconnection clears serviceBound and
 * leaves player set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111358's connection to the AudioService: takes the service, shares the playlist with it, shows its state.
final class PlayerServiceConnection111358 implements ServiceConnection {
    final Audio111358 audio;

    PlayerServiceConnection111358(Audio111358 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // A binder that is not a ServiceBinder makes this cast throw ClassCastException.
        audio.player = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.refreshTrackInfo();
        if (audio.player.getState() == PlayerState.Paused) {
            audio.onPaused();
        }
        if (audio.playlist != null && audio.player != null) {
            Playlist servicePlaylist = audio.player.getPlaylist();
            // hand our playlist to the service when it has none, else adopt the service's copy of ours
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // When the service holds none or an empty one, it gets the screen's instance.
                audio.player.setPlaylist(audio.playlist);
                audio.player.refresh();
                audio.player.setAutoPlay(Audio111358.sTrackInfoEnabled);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                // Equal id and size, e.g. 6 tracks on both under one id, mean the screen adopts
                // the service's instance and repoints the adapter if there is one. Any other
                // non-empty service playlist reaches neither branch.
                audio.playlist = servicePlaylist;
                audio.player.refresh();
                audio.player.setAutoPlay(Audio111358.sTrackInfoEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            if (audio.needsServiceSync) {
                // Depends only on needsServiceSync.
                audio.updateListView(audio.getListView());
            }
        }
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        audio.serviceBound = false;
    }
}
