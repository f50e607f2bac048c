package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111373$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111373 listActivity;

    public Audio111373$PlaylistManagerReceiver(Audio111373 listActivity) {
        super();
        this.listActivity = listActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            final boolean hasCurrentTrack = listActivity.audioService != null
                    && (listActivity.audioService.getPlaylist() == null
                    || listActivity.audioService.getPlaylist().hasSameId(
                    listActivity.playlist));
            final RepeatMode playbackMode = listActivity.getRepeatMode();
            final PlayOrder playlistMode = listActivity.getPlaylistMode();

            final Playlist playlist = Audio111373_PlaylistManager
                    .getLoadedPlaylist();
            if (playlist != null) {
                listActivity.playlist = playlist;
                listActivity.playlist.setRepeatMode(playbackMode);
                listActivity.playlist.setPlayOrder(playlistMode);
                listActivity.showPlaylist(listActivity.playlist);
                listActivity.restoreSelection(listActivity.getListView());
                listActivity.updateControls();
                listActivity.savePlaylist();
                // Update audio service playlist.
                if (hasCurrentTrack) {
                    listActivity.audioService.setPlaylist(listActivity.playlist);
                    listActivity.audioService.refreshPlaylist();
                }
                listActivity.updatePlaybackProgress();
                listActivity.updateSeekBar();
                listActivity.setupSeekBar();
                if (listActivity.audioService != null
                        && listActivity.isPlayingPlaylist()
                        && listActivity.audioService.getState() == PlayerState.Paused) {
                    listActivity.showPaused();
                }
                listActivity.refreshList();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            listActivity.expandPlaylist();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            final boolean hasCurrentTrack = listActivity.audioService != null
                    && (listActivity.audioService.getPlaylist() == null
                    || listActivity.audioService.getPlaylist().hasSameId(
                    listActivity.playlist));
            final RepeatMode playbackMode = listActivity.getRepeatMode();
            final PlayOrder playlistMode = listActivity.getPlaylistMode();

            final Playlist expandedPlaylist = Audio111373_PlaylistManager
                    .getLoadedPlaylist();
            if (expandedPlaylist != null) {
                listActivity.playlist = expandedPlaylist;
                listActivity.playlist.setRepeatMode(playbackMode);
                listActivity.playlist.setPlayOrder(playlistMode);
                listActivity.showPlaylist(listActivity.playlist);
                listActivity.restoreSelection(listActivity.getListView());
                listActivity.updateControls();
                if (hasCurrentTrack) {
                    listActivity.audioService.setPlaylist(listActivity.playlist);
                    listActivity.audioService.refreshPlaylist();
                }
                listActivity.refreshList();
            }
            listActivity.hideRefreshProgress();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String statusName = intent.getStringExtra(Audio111372_PlaylistManager.EXTRA_STATUS);
            if (statusName != null) {
                final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                    case ERROR_EXPANDING:
                        listActivity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
