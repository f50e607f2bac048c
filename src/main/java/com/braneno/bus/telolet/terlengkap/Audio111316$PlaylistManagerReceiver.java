/*
 * Reacts to playlist manager broadcasts by swapping the activity's playlist for the manager's
 * current one and, when the flag computed first allows it, handing that playlist to the audio
 * service. The loaded and expanded cases both carry the previous playlist's repeat mode and play
 * order over to the new one and refresh the list and indicators. Only the loaded case also
 * refreshes the playback display. A failed load notifies the activity, and an expansion is
 * reported finished after an expanded broadcast or an expansion error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111316$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio111316 activity;

    public Audio111316$PlaylistManagerReceiver(Audio111316 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Hand the new playlist to the service only if it has no playlist or the current one
            boolean replaceServicePlaylist = ((this.activity.audioService != null) && ((this.activity.audioService.getPlaylist() == null) || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)));
            // The service check above and these reads both run before the swap because they depend
            // on the playlist about to be discarded; the modes are then reapplied so repeat and
            // order settings survive a reload.
            RepeatMode repeatMode = this.activity.getRepeatMode(); // Store current playlist's repeat mode...
            PlayOrder playOrder = this.activity.getPlayOrder();
            Playlist loadedPlaylist = Audio111316_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves both the activity and the service untouched.
            if (loadedPlaylist != null) {
                this.activity.playlist = loadedPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode); // ...and set it on the new playlist
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.updateListAdapter(this.activity.playlist);
                this.activity.scrollListToCurrentTrack(this.activity.getListView());
                this.activity.updateModeIndicators();
                this.activity.refreshPlaylistView();

                // Example: if the service already held the old playlist, the flag is true and the
                // service switches to the new one and refreshes. If the service is null, the flag
                // is false and no call is made on it.
                if (replaceServicePlaylist) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                this.activity.stopProgressTicker();
                this.activity.updateNowPlaying();
                // After the now-playing refresh, a bound service that is paused gets the paused
                // handling again, so the display matches its state.
                if ((this.activity.audioService != null) && this.activity.isServiceBound() && (this.activity.audioService.getState() == PlayerState.Paused)) {
                    this.activity.onPlaybackPaused();
                }
                this.activity.refreshCacheStatus();
            }

        } else if ("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            this.activity.onPlaylistNotLoaded();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // This uses the same flag and mode carry-over as the loaded case, but skips the
            // playlist view refresh, the ticker stop, the now-playing update and the pause
            // handling.
            boolean replaceServicePlaylist = ((this.activity.audioService != null) && ((this.activity.audioService.getPlaylist() == null) || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)));
            RepeatMode repeatMode = this.activity.getRepeatMode(); // Store current playlist's repeat mode...
            PlayOrder playOrder = this.activity.getPlayOrder();
            Playlist loadedPlaylist = Audio111316_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                this.activity.playlist = loadedPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode); // ...and set it on the new playlist
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.updateListAdapter(this.activity.playlist);
                this.activity.scrollListToCurrentTrack(this.activity.getListView());
                this.activity.updateModeIndicators();
                if (replaceServicePlaylist) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                this.activity.refreshCacheStatus();
            }

            // This runs even when no playlist was available, so this broadcast always ends the
            // expanding state.
            this.activity.onExpandingFinished();
        } else if (!"com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.braneno.bus.telolet.terlengkap.Audio111316.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only the ERROR action reaches this branch, since PLAYLIST_SAVED is excluded. A
            // missing status does nothing, and a name that matches no PlaylistStatus constant
            // makes valueOf throw.
            final String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (status != null) {
                final PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                // Only an expansion error ends the expanding state; every other status is ignored.
                switch (playlistStatus) {
                    case ERROR_EXPANDING:
                        this.activity.onExpandingFinished();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
