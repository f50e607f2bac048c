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
        Audio111349.syncServiceState();
        if(audio.audioService.getState() == PlayerState.Paused)
            audio.updatePausedUi();
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            if(playlist != null && playlist.size() != 0)
            {
                if(audio.playlist.needsUpdateFrom(playlist))
                {
                    audio.playlist = playlist;
                    audio.audioService.reloadPlaylist();
                    audio.audioService.setPlayingIndex(Audio111349.getPlayingIndex());
                    Audio111349.getPlayingIndex();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.updatePlaylist(playlist);
                }
            } else
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reloadPlaylist();
                audio.audioService.setPlayingIndex(Audio111349.getPlayingIndex());
            }
            Audio111349.getPlayingIndex();
            if(audio.resumeSyncPending)
            {
                audio.syncResumeState();
                audio.finishResumeSync();
            }
        }
        audio.onPlaylistReady();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.serviceBound = false;
    }
}
