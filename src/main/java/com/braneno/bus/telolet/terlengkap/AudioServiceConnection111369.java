/*
 * Once bound, stores the service on Audio111369, updates its seek bar and starts progress updates
 * when the service is paused. It then hands the screen's playlist to a service with an empty one.
 * Otherwise it switches the screen and its adapter to the service's instance of the same playlist,
 * and leaves a different one alone. The auto-play flag comes from Audio111369.sPlaying.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111369's connection to the AudioService: takes the service, shares the playlist with it, shows its state.
final class AudioServiceConnection111369 implements ServiceConnection {
    final Audio111369 audio;

    AudioServiceConnection111369(Audio111369 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.startProgressUpdates();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // hand our playlist to the service when it has none, else adopt the service's copy of ours
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111369.sPlaying);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111369.sPlaying);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // bindList runs after the playlist choice, so it binds the adopted playlist;
            // needsInitialSeek stays set here.
            if (audio.needsInitialSeek) {
                audio.bindList(audio.getListView());
            }
        }
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // audioService keeps its last reference; only serviceBound marks it as gone.
        audio.serviceBound = false;
    }
}
