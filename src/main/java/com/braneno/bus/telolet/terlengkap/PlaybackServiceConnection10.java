/*
 * Connects the activity to the audio playback service and keeps the two playlists in step. On
 * connect it stores the service, marks it bound, refreshes the playback UI and starts the time
 * blink if the player is paused. It then either adopts the service's playlist when that matches
 * the activity's, or hands the activity's playlist to a service that has none. A disconnect only
 * clears serviceBound.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection10 implements ServiceConnection {
  final Audio111342 activity;

  PlaybackServiceConnection10(Audio111342 paramAudio111342) {
    this.activity = paramAudio111342;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
    activity.audioService = ((AudioService)((ServiceBinder)paramIBinder).getService());

    activity.serviceBound = true;
    activity.refreshPlaybackUi();
    Audio111342.secondFlag();

    if (activity.audioService.getState() == PlayerState.Paused) {
    	Audio111342.startTimeBlinking(activity);
    }

    if ((activity.playlist != null) && (activity.audioService != null))
    {
      Playlist state_audio_service_playlist = activity.audioService.getPlaylist();
      if ((state_audio_service_playlist != null) && (state_audio_service_playlist.size() != 0)) {
        // When the lists match, the service's instance replaces the activity's so both share one
        // object, and the list adapter is pointed at it. A non-empty service playlist that does
        // not match is left untouched.
        if (activity.playlist.isSamePlaylist(state_audio_service_playlist))
        {
          activity.playlist = state_audio_service_playlist;

          activity.audioService.refresh();
          activity.audioService.setAutoPlay(Audio111342.sFlag);

          Audio111342.fourthFlag();
          PlaylistAdapter state_playlist_ui_con = (PlaylistAdapter)activity.getListAdapter();
          if (state_playlist_ui_con != null)
            state_playlist_ui_con.setPlaylist(state_audio_service_playlist);
        }
      }
      else
      {
        // A null or empty service playlist is filled from the activity's playlist before refresh
        // and auto-play are applied.
        activity.audioService.setPlaylist(activity.playlist);

        activity.audioService.refresh();
        activity.audioService.setAutoPlay(Audio111342.sFlag);
      }

      Audio111342.fourthFlag();

      // needsRefresh is cleared right after playFirstTrack, so a later reconnect does not start
      // playback again.
      if (activity.needsRefresh) {
    	Audio111342.playFirstTrack(activity);
    	Audio111342.clearNeedsRefresh(activity);
      }
    }

    Audio111342.updateModeIndicators(activity);
  }

  public final void onServiceDisconnected(ComponentName paramComponentName) {
    activity.serviceBound = false;
  }
}
