package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection10
  implements ServiceConnection
{
  final Audio111352 audio;

  PlayerServiceConnection10(Audio111352 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.audio.audioService = (AudioService)((ServiceBinder)paramIBinder).getService();
    this.audio.serviceBound = true;
    this.audio.updateControls();
    Audio111352.access$4000();
    if (this.audio.audioService.getState() == PlayerState.Paused)
      Audio111352.access$6800(this.audio);
    if ((this.audio.playlist != null) && (this.audio.audioService != null))
    {
      Playlist localPlaylist = this.audio.audioService.getPlaylist();
      if ((localPlaylist != null) && (localPlaylist.size() != 0))
      {
        // Take over the playlist the service is already playing
        if (this.audio.playlist.matches(localPlaylist))
        {
          this.audio.playlist = localPlaylist;
          this.audio.audioService.refresh();
          this.audio.audioService.applySettings(Audio111352.access$4800());
          Audio111352.access$4800();
          PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)this.audio.getListAdapter();
          if (localPlaylistAdapter != null)
            localPlaylistAdapter.setPlaylist(localPlaylist);
        }
      }
      else
      {
        this.audio.audioService.setPlaylist(this.audio.playlist);
        this.audio.audioService.refresh();
        this.audio.audioService.applySettings(Audio111352.access$4800());
      }
      Audio111352.access$4800();
      if (this.audio.autoPlay)
      {
        Audio111352.access$7600(this.audio);
        Audio111352.access$7700(this.audio);
      }
    }
    Audio111352.access$7100(this.audio);
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.audio.serviceBound = false;
  }
}
