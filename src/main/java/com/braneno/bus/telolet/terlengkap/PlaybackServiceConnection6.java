package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection6 implements ServiceConnection {
   final Audio111315 audio;

   PlaybackServiceConnection6(final Audio111315 audio) {
      this.audio = audio;
   }

   @Override
   public void onServiceConnected(final ComponentName className, final IBinder rawBinder) {
      audio.audioService = (AudioService) ((ServiceBinder) rawBinder).getService();
      audio.audioServiceBound = true;
      audio.refreshControls();
      Audio111315.refreshPlaybackState();
      // Service is paused
      if (audio.audioService.getState() == PlayerState.Paused) {
         Audio111315.handlePausedState(audio);
      }
      // Sync playlist between the activity and the service
      if (audio.playlist != null && audio.audioService != null) {
         final Playlist serviceList = audio.audioService.getPlaylist();
         if (serviceList != null && serviceList.size() != 0) {
            if (audio.playlist.matches(serviceList)) {
               // Playlists match - use the service's
               audio.playlist = serviceList;
               audio.audioService.refreshPlaylist();
               audio.audioService.setCurrentIndex(Audio111315.getSelectedIndex());
               // Update adapter playlist reference
               final int selectedId = Audio111315.getSelectedIndex();
               final PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
               if (adapter != null) {
                  adapter.setPlaylist(serviceList);
               }
            }
         } else {
            // Service is empty - hand it the activity's playlist
            audio.audioService.setPlaylist(audio.playlist);
            audio.audioService.refreshPlaylist();
            audio.audioService.setCurrentIndex(Audio111315.getSelectedIndex());
         }
         // Restore playback position
         final int restoredIndex = Audio111315.getSelectedIndex();
         if (audio.restorePending) {
            Audio111315.restorePlaybackPosition(audio);
            Audio111315.restoreListPosition(audio);
         }
      }
      Audio111315.onServiceReady(audio);
   }

   @Override
   public void onServiceDisconnected(final ComponentName componentName) {
      audio.audioServiceBound = false;
   }
}
