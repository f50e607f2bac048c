/*
 * Links the Audio111333 screen to the playback service once it binds. It stores the service,
 * refreshes the track and pause display, and then reconciles the two playlists. If the service
 * already holds a matching, non-empty playlist, the screen takes the service's instance. If the
 * service's playlist is null or empty, the screen's playlist is pushed into the service.
 * Disconnection only clears the bound flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection8 implements ServiceConnection
{
    final Audio111333 audio;
    
    PlaybackServiceConnection8(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        // The binder is assumed to be a ServiceBinder; any other binder type throws
        // ClassCastException here.
        this.audio.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.audio.serviceBound = true;
        this.audio.updateTrackInfo();
        if (this.audio.audioService.getState() == PlayerState.Paused) {
            this.audio.updatePausedState();
        }
        if (this.audio.playlist != null && this.audio.audioService != null) {
            final Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // A non-empty service playlist that differs from the screen's leaves both
                // playlists untouched.
                if (this.audio.playlist.isSamePlaylist(servicePlaylist)) {
                    this.audio.playlist = servicePlaylist;
                    this.audio.audioService.refresh();
                    this.audio.audioService.setAutoPlay(Audio111333.sTrackInfoEnabled);
                    final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.audio.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            else {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.refresh();
                this.audio.audioService.setAutoPlay(Audio111333.sTrackInfoEnabled);
            }
            // The list view is rebuilt only when resumeOnConnect is set, and only if the screen
            // had a playlist.
            if (this.audio.resumeOnConnect) {
                this.audio.setupListView(this.audio.getListView());
            }
        }
        // This runs even when the screen has no playlist, so mode indicators are always refreshed
        // on connect.
        this.audio.updateModeIndicators();
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.audio.serviceBound = false;
    }
}
