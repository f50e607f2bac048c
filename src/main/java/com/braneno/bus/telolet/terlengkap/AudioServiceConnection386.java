/*
 * Binds Audio111386 to the AudioService and reconciles their playlists. On connection it stores
 * the service, marks it bound and refreshes the playback UI. If the service holds no playlist, the
 * screen's own playlist is handed over. If both hold the same playlist, the screen adopts the
 * service's instance instead. Disconnection clears only the bound flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111386's connection to the AudioService: takes the service, shares the playlist with it, shows its state.
final class AudioServiceConnection386 implements ServiceConnection {
    final Audio111386 audio;

    AudioServiceConnection386(Audio111386 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The cast assumes the binder is a ServiceBinder whose service is an AudioService; any
        // other binder throws ClassCastException here.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.updatePlaybackUi();
        // The state is read once at connection, so a service that is already paused gets its time
        // display blinking straight away.
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.startTimeBlink();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by the screen's. A different
            // non-empty one is left as it is, and the screen keeps its own.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111386.debugEnabled);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                // Screen, service and adapter now share one playlist object, so an edit through
                // any of them is seen by all three.
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111386.debugEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // A pending expand rebuilds the list adapter now that the service and its playlist are
            // in place.
            if (audio.expandPending) {
                audio.updateListAdapter(audio.getListView());
            }
        }
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        audio.serviceBound = false;
    }
}
