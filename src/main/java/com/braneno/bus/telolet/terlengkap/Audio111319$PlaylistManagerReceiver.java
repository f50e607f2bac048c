/*
 * Reacts to playlist manager broadcasts for the owning Audio111319 screen. On a loaded or expanded
 * playlist, it takes the manager's static current playlist, applies the screen's repeat mode and
 * play order, and refreshes the list and indicators. It passes the playlist to the audio service
 * when the service holds none or holds the same playlist. A playlist that was not loaded starts an
 * expansion, and an expansion error hides the progress indicator.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111319$PlaylistManagerReceiver extends BroadcastReceiver
{
  final Audio111319 owner;

  public Audio111319$PlaylistManagerReceiver(Audio111319 paramAudio111319)
  {
    this.owner = paramAudio111319;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // Flag that decides whether the audio service is given the new playlist: 1 means yes, 0 means
    // no.
    int i = 1;
    String str1 = paramIntent.getAction();
    Playlist localPlaylist;
    if ("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(str1))
    {
      // Only hand the new playlist to the service when it has none or is playing the current one
      if ((this.owner.audioService == null) || (this.owner.audioService.getPlaylist() != null && !this.owner.audioService.getPlaylist().isSamePlaylist(this.owner.playlist)))
        i = 0;
      // The screen's current repeat mode and play order are read before the playlist is replaced,
      // so they override whatever the loaded playlist carried.
      RepeatMode localRepeatMode = this.owner.getRepeatMode();
      PlayOrder localPlayOrder = this.owner.getPlaylistMode();
      localPlaylist = Audio111319_PlaylistManager.getCurrentPlaylist();
      if (localPlaylist != null)
      {
        this.owner.playlist = localPlaylist;
        this.owner.playlist.setRepeatMode(localRepeatMode);
        this.owner.playlist.setPlayOrder(localPlayOrder);
        Audio111319.syncServicePlaylist(this.owner, this.owner.playlist);
        Audio111319.updateListAdapterFor(this.owner, this.owner.getListView());
        Audio111319.updateIndicators(this.owner);
        // Only the load path saves the playlist here; the expand path does not.
        this.owner.savePlaylist();
        if (i != 0)
        {
          // i is non-zero only when audioService was non-null, so this call cannot reach a null
          // service.
          this.owner.audioService.setPlaylist(this.owner.playlist);
          this.owner.audioService.refresh();
        }
        Audio111319.isCacheLookupEnabled();
        this.owner.refreshSeekBar();
        Audio111319.isLoggingEnabled();
        // If the service is paused on this playlist, the blinking time display is restored.
        if ((this.owner.audioService != null) && (this.owner.isPlayingPlaylist()) && (this.owner.audioService.getState() == PlayerState.Paused))
          Audio111319.startTimeBlink(this.owner);
        this.owner.updateCacheStatus();
      }
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(str1))
    {
      // A stale, missing or unreadable saved playlist leads to building it again by expansion.
      this.owner.expandPlaylist();
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(str1))
    {
      if ((this.owner.audioService == null) || (this.owner.audioService.getPlaylist() != null && !this.owner.audioService.getPlaylist().isSamePlaylist(this.owner.playlist)))
        i = 0;
      RepeatMode localRepeatMode = this.owner.getRepeatMode();
      PlayOrder localPlayOrder = this.owner.getPlaylistMode();
      localPlaylist = Audio111319_PlaylistManager.getCurrentPlaylist();
      if (localPlaylist != null)
      {
        this.owner.playlist = localPlaylist;
        this.owner.playlist.setRepeatMode(localRepeatMode);
        this.owner.playlist.setPlayOrder(localPlayOrder);
        Audio111319.syncServicePlaylist(this.owner, this.owner.playlist);
        Audio111319.updateListAdapterFor(this.owner, this.owner.getListView());
        Audio111319.updateIndicators(this.owner);
        if (i != 0)
        {
          this.owner.audioService.setPlaylist(this.owner.playlist);
          this.owner.audioService.refresh();
        }
        this.owner.updateCacheStatus();
      }
      // Progress is hidden even when no current playlist was available.
      this.owner.hideProgressAction();
    }
    else if (!"com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(str1)
        && "com.braneno.bus.telolet.terlengkap.Audio111319.PlaylistManager.broadcast.ERROR".equals(str1))
    {
      String str2 = paramIntent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
      if (str2 != null)
      {
        switch (PlaylistStatus.valueOf(str2))
        {
        case ERROR_EXPANDING:
          this.owner.hideProgressAction();
          break;
        default:
          break;
        }
      }
    }
  }
}
