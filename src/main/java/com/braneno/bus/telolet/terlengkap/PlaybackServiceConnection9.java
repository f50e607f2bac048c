/*
 * Links the activity to the playback service on connect by storing it, then refreshes the seek bar
 * and blinking and reconciles playlists. If the service already holds a non-empty playlist
 * matching the activity's, the activity and its adapter adopt the service's instance. If the
 * service has none or an empty one, it receives the activity's playlist. A deferred request to
 * play the first track is then carried out, and the mode indicators are updated.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection9 implements ServiceConnection {
   final Audio111338 activity;

   PlaybackServiceConnection9(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
      this.activity.serviceBound = true;
      this.activity.updateSeekBar();
      // Blinking starts only in the paused state.
      if(this.activity.audioService.getState() == PlayerState.Paused) {
         this.activity.startBlinking();
      }

      if(this.activity.playlist != null && this.activity.audioService != null) {
         Playlist serviceList = this.activity.audioService.getPlaylist();
         if(serviceList != null && serviceList.size() != 0) {
            // A different non-empty playlist in the service is left alone, and neither list is
            // replaced.
            if(this.activity.playlist.isSamePlaylist(serviceList)) {
               this.activity.playlist = serviceList;
               this.activity.audioService.refresh();
               this.activity.audioService.setAutoPlay(Audio111338.sLoggingEnabled);
               PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
               if(adapter != null) {
                  adapter.setPlaylist(serviceList);
               }
            }
         } else {
            // With a missing or empty service playlist, the service takes the activity's list,
            // then is refreshed and given the same auto-play setting as in the matching case.
            this.activity.audioService.setPlaylist(this.activity.playlist);
            this.activity.audioService.refresh();
            this.activity.audioService.setAutoPlay(Audio111338.sLoggingEnabled);
         }

         // Plays the first track once if a sync was deferred, then clears the flag so later
         // connections do not repeat it.
         if(this.activity.pendingPlayerSync) {
            this.activity.playTrackAt(0);
            this.activity.pendingPlayerSync = false;
         }
      }

      this.activity.updateModeIndicators();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // Only the bound flag is cleared; audioService keeps its reference.
      this.activity.serviceBound = false;
   }
}
