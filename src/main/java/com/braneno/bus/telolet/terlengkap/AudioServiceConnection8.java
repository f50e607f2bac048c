package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to AudioService for Audio111341. Keeps the service's
 * playlist and the activity's playlist in sync.
 */
final class AudioServiceConnection8
        implements ServiceConnection {

    final Audio111341 audio;

    AudioServiceConnection8(Audio111341 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname,
                                         IBinder ibinder) {
        // Unwrap the bound service reference and mark it ready
        audio.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
        audio.audioServiceBound = true;

        audio.refreshPlayerViews();

        Audio111341.access$4000();

        if (audio.audioService.getState() == PlayerState.Paused) {
            Audio111341.access$6800(audio);
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // Take over the service's playlist when the activity's
                // playlist allows it
                if (audio.playlist.canAdopt(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.reloadPlaylist();
                    AudioService service = audio.audioService;
                    service.configure(Audio111341.access$4800());
                    Audio111341.access$4800();

                    // Notify the playlist adapter so it can update its list
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                    if (playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else {
                // Service has no playlist, hand it the activity's playlist
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reloadPlaylist();
                AudioService service = audio.audioService;
                service.configure(Audio111341.access$4800());
            }
            Audio111341.access$4800();
            boolean isDeleting = audio.isDeleting;
            if (isDeleting) {
                Audio111341.access$7600(audio);
                Audio111341.access$7700(audio);
            }
        }
        Audio111341.access$7100(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.audioServiceBound = false;
    }
}
