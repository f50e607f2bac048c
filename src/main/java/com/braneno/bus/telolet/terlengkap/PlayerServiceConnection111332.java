/*
 * Connects Audio111332 to the AudioService, kept in audioPlayer: on connection it marks the
 * service bound, refreshes the playback controls and reconciles currentPlaylist with the service's
 * playlist. Disconnection only clears the bound flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111332's connection to the AudioService: takes the service, shares the playlist with it, shows its state.
final class PlayerServiceConnection111332 implements ServiceConnection {
    final Audio111332 audio;

    PlayerServiceConnection111332(Audio111332 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        audio.audioPlayer = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.refreshPlaybackControls();
        // Only the Paused state calls showPausedState here.
        if (audio.audioPlayer.getState() == PlayerState.Paused) {
            audio.showPausedState();
        }
        if (audio.currentPlaylist != null && audio.audioPlayer != null) {
            Playlist servicePlaylist = audio.audioPlayer.getPlaylist();
            // hand our playlist to the service when it has none, else adopt the service's copy of ours
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // A null or empty service playlist takes the screen's, so from here both hold one
                // object.
                audio.audioPlayer.setPlaylist(audio.currentPlaylist);
                audio.audioPlayer.refresh();
                audio.audioPlayer.setAutoPlay(Audio111332.sTrackInfoEnabled);
            } else if (audio.currentPlaylist.isSamePlaylist(servicePlaylist)) {
                // isSamePlaylist checks id and size only: one id with 8 tracks on each side is
                // adopted, while another id or size reaches no branch and each keeps its own. The
                // adapter is skipped while the list has none.
                audio.currentPlaylist = servicePlaylist;
                audio.audioPlayer.refresh();
                audio.audioPlayer.setAutoPlay(Audio111332.sTrackInfoEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            if (audio.needsServiceSync) {
                // Runs on needsServiceSync alone.
                audio.setUpListView(audio.getListView());
            }
        }
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        audio.serviceBound = false;
    }
}
