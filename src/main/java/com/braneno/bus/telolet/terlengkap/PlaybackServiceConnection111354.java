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
        audio.updateFooter();
        Audio111354.updatePlayState();
        
        if (audio.audioService.getState() == PlayerState.Paused) {
            Audio111354.restoreShowingState(audio);
        }
        
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (audio.playlist.hasSameItems(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.syncPlaylist();
                    audio.audioService.setCurrentIndex(Audio111354.currentIndex());
                    Audio111354.currentIndex();
                    
                    PlaylistAdapter host = (PlaylistAdapter) audio.getListAdapter();
                    if (host != null) {
                        host.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.syncPlaylist();
                audio.audioService.setCurrentIndex(Audio111354.currentIndex());
            }
            
            Audio111354.currentIndex();
            
            if (audio.pendingRestore) {
                Audio111354.restoreListViewState(audio);
                Audio111354.restoreScrollPosition(audio);
            }
        }
        Audio111354.restorePlaybackState(audio);
    }

    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
