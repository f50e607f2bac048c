/*
 * Once bound, stores the service on Audio111364, refreshes the playback view and, if the service
 * is paused, starts the update timer. The screen's playlist then goes to a service that has an
 * empty one. A service that already holds the same playlist keeps its instance, and the screen and
 * its adapter switch to it. A different playlist on the service is left in place.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111364's connection to the AudioService: takes the service, shares the playlist with it, shows its state.
final class AudioConnection implements ServiceConnection {
    final Audio111364 audio;

    AudioConnection(Audio111364 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.isServiceBound = true;
        audio.refreshPlaybackUi();
        if (audio.audioService.getState() == PlayerState.Paused) {
            Audio111364.startUpdateTimer(audio);
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // hand our playlist to the service when it has none, else adopt the service's copy of ours
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111364.isEnabledDefault);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111364.isEnabledDefault);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // This runs after the playlist choice, so updateListAdapter sees the adopted playlist;
            // needsResync is not cleared here.
            if (audio.needsResync) {
                audio.updateListAdapter(audio.getListView());
            }
        }
        // Runs on every connect, even when the screen has no playlist.
        Audio111364.updateModeIndicators(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag drops; audioService still holds its last reference.
        audio.isServiceBound = false;
    }
}
