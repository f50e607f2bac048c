/*
 * Connects an Audio111354 screen to the playback service and brings the screen's UI and playlist
 * in line with it. The service's own non-empty playlist wins when it matches the screen's and
 * replaces the adapter's data. An absent or empty service playlist is filled from the screen
 * instead. When a restore is pending, the list view is set up after this sync.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection111354 implements ServiceConnection {
    final Audio111354 audio;

	PlaybackServiceConnection111354(Audio111354 a) {
        this.audio = a;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.refreshPlaybackUi();
        
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.startProgressTicker();
        }
        
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setAutoPlay(Audio111354.sTrackInfoEnabled);
                    
                    PlaylistAdapter host = (PlaylistAdapter) audio.getListAdapter();
                    if (host != null) {
                        host.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // This branch runs only when the service has no playlist or an empty one, so the
                // screen's list becomes the service's.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111354.sTrackInfoEnabled);
            }
            
            if (audio.pendingRestore) {
                audio.setupListView(audio.getListView());
            }
        }
        audio.updateModeIndicators();
    }

    /**
     * audioService is not cleared here, unlike the cache connection, so only serviceBound reflects
     * the disconnect.
     */
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
