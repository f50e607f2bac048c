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
        // Set before any other call here, so everything that runs from this point sees the service
        // as bound. Only onServiceDisconnected clears it.
        audio.audioServiceBound = true;

        audio.updateControls();


        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.onPlaybackPaused();
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // Take over the service's playlist when the activity's
                // playlist allows it
                if (audio.playlist.isSamePlaylist(playlist)) {
                    // The activity adopts the service's playlist object, so both refer to the same
                    // instance afterwards.
                    audio.playlist = playlist;
                    audio.audioService.refresh();
                    AudioService service = audio.audioService;
                    service.setAutoPlay(Audio111341.sTrackInfoEnabled);

                    // Notify the playlist adapter so it can update its list
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                    // getListAdapter can return null. In that case only the adapter update is
                    // skipped.
                    if (playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else {
                // Service has no playlist, hand it the activity's playlist
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                AudioService service = audio.audioService;
                service.setAutoPlay(Audio111341.sTrackInfoEnabled);
            }
            boolean isDeleting = audio.isDeleting;
            if (isDeleting) {
                audio.setupListView(audio.getListView());
            }
        }
        // Runs even when the activity has no playlist and the sync above was skipped.
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Only the flag is cleared. audioService keeps its last reference.
        audio.audioServiceBound = false;
    }
}
