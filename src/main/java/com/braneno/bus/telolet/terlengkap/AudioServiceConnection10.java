/*
 * Links an activity to the audio service. When the connection arrives, it stores the service and
 * marks it bound. It then refreshes the now-playing display, reflects a paused state, and
 * reconciles the activity's playlist with the service's. Mode indicators are updated at the end.
 * Disconnecting only clears the bound flag, so the service reference keeps its last value.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection10
    implements ServiceConnection
{

    final Audio111355 activity;

    AudioServiceConnection10(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder is cast to ServiceBinder and its result to AudioService; a binder of any
        // other type throws ClassCastException here.
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.audioServiceBound = true;
        activity.refreshNowPlaying();
        if(activity.audioService.getState() == PlayerState.Paused)
            activity.onPlaybackPaused();
        if(activity.currentPlaylist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // A non-empty service playlist is kept only when it matches the activity's, and the
            // activity then adopts the service's instance so both share one object. A mismatch
            // leaves both playlists as they are. An empty or null service playlist is replaced by
            // the activity's own.
            if(playlist != null && playlist.size() != 0)
            {
                if(activity.currentPlaylist.isSamePlaylist(playlist))
                {
                    activity.currentPlaylist = playlist;
                    activity.audioService.refresh();
                    activity.audioService.setAutoPlay(Audio111355.sTrackInfoEnabled);
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                activity.audioService.setPlaylist(activity.currentPlaylist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111355.sTrackInfoEnabled);
            }
            if(activity.playOnConnect)
                activity.updateListAdapter(activity.getListView());
        }
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // audioService is not cleared, so this flag is what tells a live binding from a stale one.
        activity.audioServiceBound = false;
    }
}
