/*
 * Applies playlist manager results to the activity's screen and its audio service. A loaded or
 * expanded playlist is taken from Audio111383_PlaylistManager.getCurrentPlaylist, given the
 * activity's current repeat mode and play order, shown, and handed to the service when the service
 * had no playlist or the same one as the activity. A not-loaded result falls back to expanding the
 * playlist. Refresh progress is hidden after an expanded broadcast or an ERROR_EXPANDING error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111383$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio111383 activity;

   public Audio111383$PlaylistManagerReceiver(Audio111383 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // Computed before activity.playlist is replaced, so it compares the service's playlist
         // with the one the activity had; moving it below the assignment would compare against the
         // new playlist instead.
         boolean updateService = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
         // The activity's current repeat mode and play order override those stored in the loaded
         // playlist.
         RepeatMode loopMode = this.activity.getRepeatMode();
         PlayOrder playOrder = this.activity.getPlaylistMode();
         Playlist playlist = Audio111383_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            this.activity.playlist = playlist;
            this.activity.playlist.setRepeatMode(loopMode);
            this.activity.playlist.setPlayOrder(playOrder);
            this.activity.syncServicePlaylist(this.activity.playlist);
            this.activity.restoreListPosition(this.activity.getListView());
            this.activity.updateModeIndicators();
            // Only the loaded branch calls savePlaylist; the expanded branch below does not.
            this.activity.savePlaylist();
            if(updateService) {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.refresh();
            }

            this.activity.stopProgressBlink();
            this.activity.updateSeekBar();
            // After the seek bar is refreshed, blinking restarts only when the service is paused
            // while this playlist is playing.
            if(this.activity.audioService != null && this.activity.isPlayingPlaylist() && this.activity.audioService.getState() == PlayerState.Paused) {
               this.activity.startProgressBlink();
            }

            this.activity.updateCacheStatus();
         }
      } else if("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // Any not-loaded result, whatever its status, makes the activity call expandPlaylist.
         this.activity.expandPlaylist();
      } else if("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         boolean updateService = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
         RepeatMode loopMode = this.activity.getRepeatMode();
         PlayOrder playOrder = this.activity.getPlaylistMode();
         Playlist playlist = Audio111383_PlaylistManager.getCurrentPlaylist();
         if(playlist != null) {
            this.activity.playlist = playlist;
            this.activity.playlist.setRepeatMode(loopMode);
            this.activity.playlist.setPlayOrder(playOrder);
            this.activity.syncServicePlaylist(this.activity.playlist);
            this.activity.restoreListPosition(this.activity.getListView());
            this.activity.updateModeIndicators();
            if(updateService) {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.refresh();
            }

            this.activity.updateCacheStatus();
         }

         // Runs even when the current playlist is null, so the refresh indicator is hidden after
         // every expanded broadcast.
         this.activity.hideRefreshProgress();
      } else if("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
         // A saved playlist needs no screen update.
         ;
      }

      // Checked apart from the chain above; an ERROR action matches none of its branches.
      if("com.braneno.bus.telolet.terlengkap.Audio111383.PlaylistManager.broadcast.ERROR".equals(action)) {
         String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
         if(statusName != null) {
            // A status name matching no PlaylistStatus constant makes valueOf throw
            // IllegalArgumentException.
            PlaylistStatus status = PlaylistStatus.valueOf(statusName);
            switch(status) {
            // Only a failed expansion changes the screen, by hiding the refresh progress; other
            // error statuses are ignored.
            case ERROR_EXPANDING:
               this.activity.hideRefreshProgress();
               return;
            default:
               return;
            }
         }
      }

   }
}
