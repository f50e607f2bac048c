package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111349$PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio111349 activity;

        public Audio111349$PlaylistManagerReceiver(Audio111349 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean attachToService = false;
            RepeatMode repeatMode = null;
            PlayOrder playOrder = null;
            Playlist receivedPlaylist = null;

            if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                if (activity.audioService != null
                        && (activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSameAs(activity.playlist))) {
                    attachToService = true;
                }
                repeatMode = activity.getRepeatMode();
                playOrder = activity.getPlayOrder();
                receivedPlaylist = Audio111349_PlaylistManager.getCurrentPlaylist();
                if (receivedPlaylist != null) {
                    activity.playlist = receivedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.setPlaylistTitle(activity.playlist);
                    activity.setupListView(activity.getListView());
                    activity.updatePlaylistView();
                    activity.savePlaylist();
                    if (attachToService) {
                        activity.audioService.setPlaylist(
                                activity.playlist);
                        activity.audioService.refresh();
                    }
                    activity.onStartPlayback();
                    activity.updateNowPlaying();
                    activity.logSeekBarState();
                    if (activity.audioService != null
                            && activity.isPlayingPlaylist()
                            && activity.audioService.getState() == PlayerState.Paused) {
                        activity.updateSleepTimer();
                    }
                    activity.logStatus();
                }
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                activity.expandPlaylist();
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                if (activity.audioService != null
                        && (activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSameAs(activity.playlist))) {
                    attachToService = true;
                }
                repeatMode = activity.getRepeatMode();
                playOrder = activity.getPlayOrder();
                receivedPlaylist = Audio111349_PlaylistManager.getCurrentPlaylist();
                if (receivedPlaylist != null) {
                    activity.playlist = receivedPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.setPlaylistTitle(activity.playlist);
                    activity.setupListView(activity.getListView());
                    activity.updatePlaylistView();
                    if (attachToService) {
                        activity.audioService.setPlaylist(
                                activity.playlist);
                        activity.audioService.refresh();
                    }
                    activity.logStatus();
                }
                activity.hideProgress();
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            }

            else if ("com.braneno.bus.telolet.terlengkap.Audio111349.PlaylistManager.broadcast.ERROR".equals(action)) {
                String value = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
                if (value != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(value);
                    switch (status) {
                    case ERROR_EXPANDING:
                        activity.hideProgress();
                        break;
                    default:
                        break;
                    }
                }
            }

        }
    }
