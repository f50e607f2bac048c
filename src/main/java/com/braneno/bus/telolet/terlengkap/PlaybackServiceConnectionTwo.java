package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionTwo implements ServiceConnection {
   final Audio111372 activity;
   
   PlaybackServiceConnectionTwo(Audio111372 activity) {
      this.activity = activity;
   }

   public final void onServiceConnected(ComponentName name, IBinder binder) {
      this.activity.audioService = (AudioService)((ServiceBinder)binder).getService();
      this.activity.serviceBound = true;
      this.activity.updateSeekBar();
      Audio111372.refreshPlayback();
      if(this.activity.audioService.getState() == PlayerState.Paused) {
         Audio111372.syncPlayState(this.activity);
      }

      if(this.activity.playlist != null && this.activity.audioService != null) {
         Playlist servicePlaylist = this.activity.audioService.getPlaylist();
         if(servicePlaylist != null && servicePlaylist.size() != 0) {
            if(this.activity.playlist.hasSameSource(servicePlaylist)) {
               this.activity.playlist = servicePlaylist;
               this.activity.audioService.prepare();
               this.activity.audioService.setStartPosition(Audio111372.getSavedPosition());
               Audio111372.getSavedPosition();
               PlaylistAdapter listAdapter = (PlaylistAdapter)this.activity.getListAdapter();
               if(listAdapter != null) {
                  listAdapter.setPlaylist(servicePlaylist);
               }
            }
         } else {
            this.activity.audioService.setPlaylist(this.activity.playlist);
            this.activity.audioService.prepare();
            this.activity.audioService.setStartPosition(Audio111372.getSavedPosition());
         }

         Audio111372.getSavedPosition();
         if(this.activity.pendingInitialSeek) {
            Audio111372.restorePendingSeek(this.activity);
            Audio111372.restoreListScroll(this.activity);
         }
      }

      Audio111372.updateControls(this.activity);
   }

   public final void onServiceDisconnected(ComponentName name) {
      this.activity.serviceBound = false;
   }
}
