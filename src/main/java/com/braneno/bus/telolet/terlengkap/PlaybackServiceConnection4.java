package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection4 implements ServiceConnection {
    final Audio111391 activity;

    PlaybackServiceConnection4(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio111391 audio111391 = activity;
        Audio111391.refreshPlayerView();
        if (activity.audioService.getState() == PlayerState.Paused) {
            Audio111391.resumeFromPaused(activity);
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist list = activity.audioService.getPlaylist();
            if (list == null || list.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.prepare();
                activity.audioService.setSoundType(Audio111391.getSoundType());
            } else if (activity.playlist.hasChanged(list)) {
                activity.playlist = list;
                activity.audioService.prepare();
                activity.audioService.setSoundType(Audio111391.getSoundType());
                Audio111391.getSoundType();
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(list);
                }
            }
            Audio111391.getSoundType();
            if (activity.needsPlaylistRefresh) {
                Audio111391.restoreListState(activity);
                Audio111391.restoreScrollPosition(activity);
            }
        }
        Audio111391.onConnectionFinished(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
