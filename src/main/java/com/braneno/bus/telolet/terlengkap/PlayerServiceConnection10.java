/*
 * Wires the player activity to AudioService once binding completes: it stores the service,
 * refreshes track info and the ticker, and reconciles playlists so that the activity and the
 * service share one Playlist object, then refreshes the mode indicators. Disconnection only clears
 * serviceBound.
 */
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
    this.audio.updateTrackInfo();
    // Only the Paused state starts the progress ticker at this point.
    if (this.audio.audioService.getState() == PlayerState.Paused)
      this.audio.startProgressTicker();
    if ((this.audio.currentPlaylist != null) && (this.audio.audioService != null))
    {
      Playlist localPlaylist = this.audio.audioService.getPlaylist();
      if ((localPlaylist != null) && (localPlaylist.size() != 0))
      {
        // Take over the playlist the service is already playing
        if (this.audio.currentPlaylist.isSamePlaylist(localPlaylist))
        {
          // On a match, the activity adopts the service's Playlist object and rebinds the adapter
          // to it; a non-empty playlist that does not match is left alone.
          this.audio.currentPlaylist = localPlaylist;
          this.audio.audioService.refresh();
          this.audio.audioService.setAutoPlay(Audio111352.sTrackInfoEnabled);
          PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)this.audio.getListAdapter();
          if (localPlaylistAdapter != null)
            localPlaylistAdapter.setPlaylist(localPlaylist);
        }
      }
      else
      {
        // A missing or empty service playlist is replaced by the activity's own.
        this.audio.audioService.setPlaylist(this.audio.currentPlaylist);
        this.audio.audioService.refresh();
        this.audio.audioService.setAutoPlay(Audio111352.sTrackInfoEnabled);
      }
      if (this.audio.autoPlay)
        this.audio.refreshPlaylistView(this.audio.getListView());
    }
    this.audio.updateModeIndicators();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.audio.serviceBound = false;
  }
}
