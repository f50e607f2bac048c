/*
 * Handles binding Audio111370 to the playback service. It stores the service, updates the seek bar
 * and reconciles the activity's playlist with the one the service holds. If the service's
 * non-empty playlist matches, the activity and its adapter switch to the service's instance. If
 * the service has no playlist or an empty one, the activity's playlist is handed to it. Mode
 * indicators are updated after every connect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection {
   final Audio111370 activity;
   
   PlaybackServiceConnection3(Audio111370 activity) {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder binder) {
      this.activity.audioService = (AudioService)((ServiceBinder)binder).getService();
      this.activity.serviceBound = true;
      this.activity.updateSeekBar();
      // A paused service gets one ticker run, which shows the paused position. The ticker does not
      // repost itself while paused.
      if(this.activity.audioService.getState() == PlayerState.Paused) {
         this.activity.startProgressTicker();
      }

      if(this.activity.playlist != null && this.activity.audioService != null) {
         Playlist servicePlaylist = this.activity.audioService.getPlaylist();
         if(servicePlaylist != null && servicePlaylist.size() != 0) {
            // A non-empty playlist on the service that does not match is left alone: no refresh,
            // auto-play or adapter change happens.
            if(this.activity.playlist.isSamePlaylist(servicePlaylist)) {
               this.activity.playlist = servicePlaylist;
               this.activity.audioService.refresh();
               this.activity.audioService.setAutoPlay(Audio111370.sTrackInfoEnabled);
               PlaylistAdapter listAdapter = (PlaylistAdapter)this.activity.getListAdapter();
               if(listAdapter != null) {
                  listAdapter.setPlaylist(servicePlaylist);
               }
            }
         } else {
            this.activity.audioService.setPlaylist(this.activity.playlist);
            this.activity.audioService.refresh();
            this.activity.audioService.setAutoPlay(Audio111370.sTrackInfoEnabled);
         }

         // The list view is refreshed only while pendingInitialSeek is set.
         if(this.activity.pendingInitialSeek) {
            this.activity.refreshListView(this.activity.getListView());
         }
      }

      this.activity.updateModeIndicators();
   }

   public final void onServiceDisconnected(ComponentName name) {
      // Only the bound flag is cleared here, and audioService keeps its last reference.
      this.activity.serviceBound = false;
   }
}
