/*
 * Binds Audio111357 to the AudioService: on connection it stores the service, sets serviceBound,
 * refreshes the track selection and decides which playlist both use; disconnection only clears
 * serviceBound.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111357's connection to the AudioService: takes the service, shares the playlist with it, shows its state.
final class PlayerServiceConnection111357 implements ServiceConnection {
    final Audio111357 audio;

    PlayerServiceConnection111357(Audio111357 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.refreshTrackSelection();
        if (audio.audioService.getState() == PlayerState.Paused) {
            // Called only when the service reports Paused.
            audio.onPlaybackPaused();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // hand our playlist to the service when it has none, else adopt the service's copy of ours
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                // The service had no tracks, so it takes the screen's playlist and both share it.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111357.sTrackInfoEnabled);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                // Same id and same size count as one playlist, e.g. 4 tracks each under one id;
                // the screen then uses the service's instance. Another id or size matches neither
                // branch and nothing changes hands.
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111357.sTrackInfoEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            if (audio.needsServiceSync) {
                // needsServiceSync alone decides this call, whichever branch ran.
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
