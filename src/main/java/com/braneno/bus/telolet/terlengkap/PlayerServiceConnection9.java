/*
 * Handles binding of the player service for Audio111349. On connect it stores the service, updates
 * the seek bar and starts the ticker if playback is paused. It then reconciles the service's
 * playlist with the activity's, plays the first track if a resume is pending, and refreshes the
 * mode indicators. On disconnect only the bound flag is cleared.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection9
    implements ServiceConnection
{
    final Audio111349 audio;

    PlayerServiceConnection9(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio111349.isDebugEnabled();
        // Only the Paused state starts the ticker here.
        if(audio.audioService.getState() == PlayerState.Paused)
            Audio111349.startTicker(audio);
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            if(playlist != null && playlist.size() != 0)
            {
                // A non-empty service playlist is adopted only when it is the same playlist. It
                // then replaces the activity's copy and the adapter's list. A different non-empty
                // playlist is left untouched.
                if(audio.playlist.isSamePlaylist(playlist))
                {
                    audio.playlist = playlist;
                    audio.audioService.refresh();
                    audio.audioService.setAutoPlay(Audio111349.defaultEnabled);
                    Audio111349.isVerboseEnabled();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                // A missing or empty service playlist is replaced by the activity's own, then
                // refreshed with the default auto play setting.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111349.defaultEnabled);
            }
            Audio111349.isVerboseEnabled();
            // When resumeSyncPending is set, playFirstTrack runs after the playlist sync above,
            // and then clearResumeSync is called.
            if(audio.resumeSyncPending)
            {
                Audio111349.playFirstTrack(audio);
                Audio111349.clearResumeSync(audio);
            }
        }
        Audio111349.updateModeIndicators(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the bound flag is cleared; audioService keeps its last reference.
        audio.serviceBound = false;
    }
}
