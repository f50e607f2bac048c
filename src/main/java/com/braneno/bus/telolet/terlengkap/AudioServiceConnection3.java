/*
 * Connects the player activity to the background audio service. On connect it stores the service,
 * marks it bound, updates the seek bar and starts the blink when playback is paused, then
 * reconciles the activity's playlist with the service's playlist. On disconnect only the bound
 * flag is cleared and the service reference is kept.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
    final Audio111387 audio;

    AudioServiceConnection3(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder service) {
        // The binder must be a ServiceBinder; any other binder type fails here with a
        // ClassCastException before anything else is set.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        if (audio.audioService.getState() == PlayerState.Paused)
            audio.startBlinking();
        if (audio.playlist != null && audio.audioService != null) {
            Playlist bgPlaylist = audio.audioService.getPlaylist();
            // When the service has no playlist or an empty one, it receives the activity's
            // playlist. When the service's playlist matches, the activity adopts the service's
            // instance and the adapter is pointed at it, so the list and the player share one
            // object.
            if (bgPlaylist == null || bgPlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111387.defaultFlag);
            } else if (audio.playlist.isSamePlaylist(bgPlaylist)) {
                audio.playlist = bgPlaylist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111387.defaultFlag);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(bgPlaylist);
            }
            if (audio.playlistSynced) {
                audio.syncServicePlaylist(audio.playlist);
                audio.refreshList(audio.getListView());
            }
        }
        // This runs after the playlist handling, so the indicators reflect the reconciled state.
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.serviceBound = false;
    }
}
