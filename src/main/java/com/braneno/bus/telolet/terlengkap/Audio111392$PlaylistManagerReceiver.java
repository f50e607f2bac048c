package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//**********************************************
// PlaylistManagerReceiver receiver class
//**********************************************
public class Audio111392$PlaylistManagerReceiver extends BroadcastReceiver
{
   // Owning activity
   final Audio111392 owner;

   /**
    * Constructs a new PlaylistManagerReceiver.
    *
    * @param owner owning activity
    */
   //---------------------------------------------
   public Audio111392$PlaylistManagerReceiver(Audio111392 owner)
   //---------------------------------------------
   {
      this.owner = owner;
   }

   /**
    * Called when intent broadcast is received.
    * @param context context
    * @param intent intent
    */
   //---------------------------------------------
   @Override
   public void onReceive(Context context, Intent intent)
   //---------------------------------------------
   {
      // Get intent action
      final String action = intent.getAction();

      // PLAYLIST_LOADED
      if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
      {
         // Whether the player has no playlist or uses the current playlist, and existing playlist state
         boolean playbackStarted = (owner.audioService != null && (owner.audioService.getPlaylist() == null || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist)));
         // playbackStarted and these settings are read before owner.playlist is replaced, so they
         // describe the old playlist, and isSamePlaylist compares against it.
         RepeatMode repeatMode = owner.getRepeatMode();
         PlayOrder playOrder = owner.getPlayOrder();

         // Set loaded playlist
         Playlist loadedPlaylist = Audio111392_PlaylistManager.getLoadedPlaylist();
         // A null loaded playlist leaves everything unchanged, including the cache status.
         if (loadedPlaylist != null)
         {
            // Set new playlist and restore state
            owner.playlist = loadedPlaylist;
            // The new playlist takes over the user's repeat mode and play order instead of keeping
            // its own.
            owner.playlist.setRepeatMode(repeatMode);
            owner.playlist.setPlayOrder(playOrder);

            // Update the track list adapter
            owner.updateTrackListAdapter(owner.playlist);

            // Update the track list view
            owner.updateTrackListView(owner.getListView());

            // Update headers
            owner.updateModeIndicators();

            // Show the play order
            owner.showPlayOrder();

            // Hand the new playlist to the player
            if (playbackStarted)
            {
               owner.audioService.setPlaylist(owner.playlist);
               // The player is only handed the new list if it had no playlist or was already
               // playing the old one, so playback of another list is not disturbed.
               owner.audioService.refresh();
            }

            // Restart the SeekBar updates
            owner.stopProgressTicker();
            owner.startSeekBarUpdates();
            // If the activity is active and the player is paused then show the paused state
            if (owner.audioService != null && (owner.isActive() && (owner.audioService.getState() == PlayerState.Paused)))
            {
               // This receiver does not check isActive at the top, so the paused view is only
               // shown here when the activity is active.
               owner.showPaused();
            }

            owner.updateCacheStatus();
         }
      }
      // PLAYLIST_NOT_LOADED
      else if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
      {
         // Handle the failed playlist load
         owner.onPlaylistNotLoaded();
      }
      // PLAYLIST_EXPANDED
      else if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
      {
         // Whether the player has no playlist or uses the current playlist, and existing playlist state
         boolean playbackStarted = (owner.audioService != null && (owner.audioService.getPlaylist() == null || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist)));
         RepeatMode repeatMode = owner.getRepeatMode();
         PlayOrder playOrder = owner.getPlayOrder();

         // Set loaded playlist
         Playlist loadedPlaylist = Audio111392_PlaylistManager.getLoadedPlaylist();
         // Unlike PLAYLIST_LOADED, this branch does not restart seek bar updates or show the play
         // order, and it still finishes the expanding when the loaded playlist is null.
         if (loadedPlaylist != null)
         {
            // Set new playlist and restore state
            owner.playlist = loadedPlaylist;
            owner.playlist.setRepeatMode(repeatMode);
            owner.playlist.setPlayOrder(playOrder);

            // Update the track list adapter
            owner.updateTrackListAdapter(owner.playlist);

            // Update the track list view
            owner.updateTrackListView(owner.getListView());

            // Update headers
            owner.updateModeIndicators();

            // Hand the new playlist to the player
            if (playbackStarted)
            {
               owner.audioService.setPlaylist(owner.playlist);
               owner.audioService.refresh();
            }

            owner.updateCacheStatus();
         }

         // Finish the expanding
         owner.onExpandingFinished();
      }
      // PLAYLIST_SAVED
      else if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
      {
         // Nothing to do at this time
      }
      // ERROR
      else if ("com.braneno.bus.telolet.terlengkap.Audio111392.PlaylistManager.broadcast.ERROR".equals(action))
      {
         // Status extra
         final String extraStatus =
            intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
         // A missing status is ignored.
         if (extraStatus != null)
         {
            // The status must be the exact name of a PlaylistStatus constant, or valueOf throws.
            PlaylistStatus status = PlaylistStatus.valueOf(extraStatus);
            switch (status)
            {
               // Expanding must end on error as well as on success, or it never finishes.
               case ERROR_EXPANDING:
                  // Finish the expanding
                  owner.onExpandingFinished();
                  break;
               default:
                  break;
            }
         }
      }
   }
}
