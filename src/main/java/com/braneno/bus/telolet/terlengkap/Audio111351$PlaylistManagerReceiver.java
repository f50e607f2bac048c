/*
 * Applies playlist-manager broadcasts to the owning Audio111351 screen. Loaded and expanded
 * broadcasts both adopt the manager's current playlist, keep the screen's repeat mode and play
 * order, sync it to the service and restore the list position. A failed load asks the owner to
 * expand the playlist. An expansion error ends the expand step just as a finished expansion does.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111351$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio111351 owner;

   public Audio111351$PlaylistManagerReceiver(Audio111351 audio) {
      this.owner = audio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // Evaluated before the playlist is swapped, so the service gets the new playlist only if
         // it had none or held the same one as the old screen playlist.
         boolean updatePlayer = this.owner.audioService != null && (this.owner.audioService.getPlaylist() == null || this.owner.audioService.getPlaylist().isSamePlaylist(this.owner.playlist));
         // Modes are read from the old state so they carry over onto the new playlist object.
         RepeatMode repeatMode = this.owner.getRepeatMode();
         PlayOrder playOrder = this.owner.getPlayOrder();
         Playlist loaded = Audio111351_PlaylistManager.getCurrentPlaylist();
         // A null current playlist skips the whole update.
         if(loaded != null) {
            this.owner.playlist = loaded;
            this.owner.playlist.setRepeatMode(repeatMode);
            this.owner.playlist.setPlayOrder(playOrder);
            this.owner.syncServicePlaylist(this.owner.playlist);
            this.owner.restoreListPosition(this.owner.getListView());
            this.owner.updateModeIndicators();
            this.owner.onPlaylistLoaded();
            if(updatePlayer) {
               // The new playlist must be set before refresh so the service reloads from it.
               this.owner.audioService.setPlaylist(this.owner.playlist);
               this.owner.audioService.refresh();
            }

            // The ticker is reset and restarted only when the bound service is paused.
            this.owner.stopProgressTicker();
            this.owner.updatePlayerControls();
            if(this.owner.audioService != null && this.owner.isServiceBound() && this.owner.audioService.getState() == PlayerState.Paused) {
               this.owner.startProgressTicker();
            }

            this.owner.updateCacheStatus();
         }
      } else if("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // A playlist that could not be loaded is expanded instead.
         this.owner.expandPlaylist();
      } else if("com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         boolean updatePlayer = this.owner.audioService != null && (this.owner.audioService.getPlaylist() == null || this.owner.audioService.getPlaylist().isSamePlaylist(this.owner.playlist));
         RepeatMode repeatMode = this.owner.getRepeatMode();
         PlayOrder playOrder = this.owner.getPlayOrder();
         Playlist expanded = Audio111351_PlaylistManager.getCurrentPlaylist();
         if(expanded != null) {
            this.owner.playlist = expanded;
            this.owner.playlist.setRepeatMode(repeatMode);
            this.owner.playlist.setPlayOrder(playOrder);
            this.owner.syncServicePlaylist(this.owner.playlist);
            this.owner.restoreListPosition(this.owner.getListView());
            this.owner.updateModeIndicators();
            if(updatePlayer) {
               this.owner.audioService.setPlaylist(this.owner.playlist);
               this.owner.audioService.refresh();
            }

            this.owner.updateCacheStatus();
         }

         // Called even when no expanded playlist is available, so the expand step always finishes.
         this.owner.onPlaylistExpandFinished();
      } else if(!"com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.braneno.bus.telolet.terlengkap.Audio111351.PlaylistManager.broadcast.ERROR".equals(action)) {
         String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
         if(status != null) {
            // Enum.valueOf throws on a name that is not a PlaylistStatus constant; only
            // ERROR_EXPANDING is acted on.
            switch(PlaylistStatus.valueOf(status)) {
            case ERROR_EXPANDING:
               this.owner.onPlaylistExpandFinished();
               break;
            default:
               break;
            }
         }
      }

   }
}
