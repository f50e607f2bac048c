/*
 * Reacts to playlist-manager broadcasts by adopting the manager's current playlist into the owning
 * Audio111346. The load and expand branches follow the same steps. They carry the owner's repeat
 * mode and play order over to the new list, sort it, rebuild the list adapter, and pass it to the
 * service only when the service isn't holding a different playlist. A not-loaded broadcast asks
 * the owner to expand instead. An expanding error hides the refresh spinner.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111346$PlaylistManagerReceiver extends BroadcastReceiver {
  final Audio111346 owner;
  
  public Audio111346$PlaylistManagerReceiver(Audio111346 owner) {
    this.owner = owner;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    
    if ("com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
      // This test must run before owner.playlist is replaced below, because it compares the
      // service's list with the old one. It stays true only when the service exists and holds
      // either no playlist or the same one. For example, a service playing another playlist gives
      // false, and that playlist is left alone.
      boolean newPlaylist = true;
      
      if (this.owner.audioService == null
          || (this.owner.audioService.getPlaylist() != null && !this.owner.audioService.getPlaylist().isSamePlaylist(this.owner.playlist))) {
        newPlaylist = false;
      }
      
      // The modes are read from the owner before the swap and then applied to the new list, so the
      // user's settings survive a reload.
      RepeatMode repeatMode = this.owner.getRepeatMode();
      PlayOrder  playOrder    = this.owner.getPlaylistMode();
      
      Playlist plist = Audio111346_PlaylistManager.getCurrentPlaylist();
      
      if (plist != null) {
        this.owner.playlist = plist;
        this.owner.playlist.setRepeatMode(repeatMode);
        this.owner.playlist.setPlayOrder(playOrder);
        
        this.owner.sortTracks(this.owner.playlist);
        this.owner.createAdapter(this.owner.getListView());
        this.owner.updateModeIndicators();
        // Only the load path writes the playlist to file; the expand path skips this.
        this.owner.savePlaylistToFile();
        
        if (newPlaylist) {
          // This line can't hit null, because newPlaylist stays true only when audioService is
          // non-null.
          this.owner.audioService.setPlaylist(this.owner.playlist);
          this.owner.audioService.refresh();
        }
        
        this.owner.stopProgressTicker();
        this.owner.updatePlayerControls();
        
        // The paused display is restored after the controls refresh, but only when the service is
        // both bound and paused.
        if (this.owner.audioService != null) {
          if (this.owner.isServiceBound()) {
            if (this.owner.audioService.getState() == PlayerState.Paused) {
              this.owner.showPausedState();
            }
          }
        }
        
        this.owner.updateCacheIndicator();
      }
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
      // The expand outcome is handled by the EXPANDED and ERROR branches here, which both hide the
      // refresh spinner.
      this.owner.expandPlaylist();
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
      boolean newPlaylist = true;
      
      if (this.owner.audioService == null
          || (this.owner.audioService.getPlaylist() != null && !this.owner.audioService.getPlaylist().isSamePlaylist(this.owner.playlist))) {
        newPlaylist = false;
      }
      
      RepeatMode repeatMode = this.owner.getRepeatMode();
      PlayOrder  playOrder    = this.owner.getPlaylistMode();
      
      Playlist plist = Audio111346_PlaylistManager.getCurrentPlaylist();
      
      if (plist != null) {
        this.owner.playlist = plist;
        this.owner.playlist.setRepeatMode(repeatMode);
        this.owner.playlist.setPlayOrder(playOrder);
        
        this.owner.sortTracks(this.owner.playlist);        
        this.owner.createAdapter(this.owner.getListView());
        this.owner.updateModeIndicators();
        
        if (newPlaylist) {
          this.owner.audioService.setPlaylist(this.owner.playlist);
          this.owner.audioService.refresh();
        }
        
        this.owner.updateCacheIndicator();
      }
      
      // The spinner is hidden even when the manager returns no playlist.
      this.owner.hideRefreshSpinner();
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
    }
    else if ("com.braneno.bus.telolet.terlengkap.Audio111346.PlaylistManager.broadcast.ERROR".equals(action)) {
      String statStr = intent.getStringExtra(Audio111346_PlaylistManager.EXTRA_STATUS);
      
      if (statStr != null) {
        // valueOf throws on an unknown status name; only ERROR_EXPANDING has an effect, and other
        // statuses are ignored.
        PlaylistStatus status = PlaylistStatus.valueOf(statStr);
        
        switch (status) {
          case ERROR_EXPANDING:
            this.owner.hideRefreshSpinner();
            break;
          default:
            break;          
        }
      }
    }
    
  }
}
