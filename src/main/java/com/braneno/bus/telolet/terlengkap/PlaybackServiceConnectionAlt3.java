/*
 * Connects the activity to the playback service and reconciles their playlists. On connect it
 * stores the service, marks it bound, updates the now-playing display and handles a paused state.
 * Then, if the activity has a playlist, it either adopts a matching non-empty service playlist or
 * pushes its own into an empty service, and it refreshes the mode indicators last. Disconnect only
 * clears the bound flag and keeps the service reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt3 implements ServiceConnection {
   final Audio111316 audio;

   PlaybackServiceConnectionAlt3(final Audio111316 audio) {
      this.audio = audio;
   }

   @Override
   public void onServiceConnected(final ComponentName className, final IBinder rawBinder) {
      // The binder must be a ServiceBinder, or this cast throws ClassCastException.
      audio.audioService = (AudioService) ((ServiceBinder) rawBinder).getService();
      audio.audioServiceBound = true;
      audio.updateNowPlaying();
      // Service is paused
      if (audio.audioService.getState() == PlayerState.Paused) {
         audio.onPlaybackPaused();
      }
      // Sync playlist between the activity and the service
      if (audio.playlist != null && audio.audioService != null) {
         final Playlist serviceList = audio.audioService.getPlaylist();
         if (serviceList != null && serviceList.size() != 0) {
            // A non-empty service playlist that does not match is left as it is, and neither side
            // changes.
            if (audio.playlist.isSamePlaylist(serviceList)) {
               // Playlists match - use the service's
               audio.playlist = serviceList;
               audio.audioService.refresh();
               audio.audioService.setAutoPlay(Audio111316.sTrackInfoEnabled);
               // Update adapter playlist reference
               final PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
               if (adapter != null) {
                  adapter.setPlaylist(serviceList);
               }
            }
         } else {
            // Service is empty - hand it the activity's playlist
            audio.audioService.setPlaylist(audio.playlist);
            audio.audioService.refresh();
            audio.audioService.setAutoPlay(Audio111316.sTrackInfoEnabled);
         }
         // Restore playback position
         if (audio.restorePending) {
            audio.scrollListToCurrentTrack(audio.getListView());
         }
      }
      audio.updateModeIndicators();
   }

   @Override
   public void onServiceDisconnected(final ComponentName componentName) {
      audio.audioServiceBound = false;
   }
}
