/*
 * Applies playlist manager results to the Audio111376 activity. On a loaded or expanded broadcast,
 * the playlist comes from Audio111376_PlaylistManager.getLoadedPlaylist rather than from the
 * intent. It replaces the activity's playlist, takes the activity's repeat mode and play order,
 * and refreshes the list. It is passed to the audio service only when the service has no playlist
 * or holds the same one. PLAYLIST_NOT_LOADED starts an expansion instead.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111376$PlaylistManagerReceiver extends BroadcastReceiver 
   {
      final Audio111376 activity;
      
      /** Creates a PlaylistManagerReceiver with a reference to the Audio111376 activity. */
      public Audio111376$PlaylistManagerReceiver(Audio111376 activity) { this.activity = activity; }
      
      @Override
      public void onReceive(Context context, Intent intent) 
      { 
         String action = intent.getAction();
         
         if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
         {
            // This must run before activity.playlist is replaced below, because it compares the
            // service's playlist with the activity's old one; a service holding a different
            // playlist is left alone.
            boolean updateService = activity.audioService != null;
            
            if (updateService)
            {
               Playlist activityPlaylist = activity.audioService.getPlaylist();
               
               updateService = activityPlaylist == null || activityPlaylist.isSamePlaylist(activity.playlist);
            }
            
            // The activity's current modes override those stored with the loaded playlist.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            Playlist playlist = Audio111376_PlaylistManager.getLoadedPlaylist();       
            
            if (playlist != null)
            {
               activity.playlist = playlist;          
               activity.playlist.setRepeatMode(repeatMode);
               activity.playlist.setPlayOrder(playOrder);
               
               activity.updateServicePlaylist(activity.playlist);
               activity.refreshListView(activity.getListView());
               activity.updateModeIcons();
               // Only the load path saves the playlist and updates the mode icons, seek bar and
               // ticker; the expanded path below does none of these.
               activity.savePlaylist();
               
               if (updateService)
               {
                  activity.audioService.setPlaylist(activity.playlist);
                  activity.audioService.refresh();            
               }

               activity.updateSeekBar();

               // The ticker restarts only when the service is paused on the playing playlist.
               if (activity.audioService != null && activity.isPlaylistPlaying() && 
                  activity.audioService.getState() == PlayerState.Paused)
                  activity.startProgressTicker();
                  
               activity.updateAudioCache();
            }      
         }
         else if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
         {
            // A playlist that could not be loaded is rebuilt by expansion rather than reported.
            activity.expandPlaylist();            
         }
         else if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
         {
            boolean updateService = activity.audioService != null;
            
            if (updateService)
            {
               Playlist activityPlaylist = activity.audioService.getPlaylist();
               
               updateService = activityPlaylist == null || activityPlaylist.isSamePlaylist(activity.playlist);
            }
            
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            Playlist playlist = Audio111376_PlaylistManager.getLoadedPlaylist();       
            
            if (playlist != null)
            {
               activity.playlist = playlist;          
               activity.playlist.setRepeatMode(repeatMode);
               activity.playlist.setPlayOrder(playOrder);
               
               activity.updateServicePlaylist(activity.playlist);
               activity.refreshListView(activity.getListView());
               
               if (updateService)
               {
                  activity.audioService.setPlaylist(activity.playlist);
                  activity.audioService.refresh();            
               }

               activity.updateAudioCache();
            }    
            
            // The spinner is hidden even when getLoadedPlaylist returns null.
            activity.hideRefreshSpinner();
         }
         else if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
         {
         }
         else if ("com.braneno.bus.telolet.terlengkap.Audio111376.PlaylistManager.broadcast.ERROR".equals(action))
         {
            String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            
            if (statusName != null)
            {
               // statusName must be a PlaylistStatus constant name, or valueOf throws. Only
               // ERROR_EXPANDING has an effect: it hides the spinner that a successful expansion
               // would have hidden.
               PlaylistStatus status = PlaylistStatus.valueOf(statusName);
            
               switch(status)
               {
                  case ERROR_EXPANDING:
                  {
                     activity.hideRefreshSpinner();                  
                  } break;
                  
                  default: break;
               }
            }
         }
      }
   }
