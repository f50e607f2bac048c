package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for watching on changes to the Playlist.
 */
public class Audio111388$PlaylistManagerReceiver extends BroadcastReceiver {
  /**
   * A reference to the activity.
   */
  final Audio111388 activity;
  
  /**
   * Constructor.
   * 
   * @param activity The activity this receiver reports to.
   */
  public Audio111388$PlaylistManagerReceiver(Audio111388 activity) {
    super();
    this.activity = activity;
  }

  /**
   * Called when a broadcast arrives.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // The playlist was loaded.
    if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
      // Check whether the audio service is playing the current playlist.
      boolean remote = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist)));
      // Next, get the repeat mode and shuffle mode as still set by the user.
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playlistMode = activity.getPlaylistMode();
      // Get the refreshed playlist from the playlist manager.
      Playlist playlist = Audio111388_PlaylistManager.getCurrentPlaylist();
      // When the manager returns null, the activity keeps its current playlist and no UI update
      // happens.
      if (playlist != null) {
        // A new playlist was loaded, but it has no modes. We compensate by setting its
        // modes to the ones specified by the user.
        activity.currentPlaylist = playlist;
        activity.currentPlaylist.setRepeatMode(repeatMode);
        activity.currentPlaylist.setPlayOrder(playlistMode);
        // Show the new playlist in the ListView.
        activity.showPlaylist(activity.currentPlaylist);
        activity.updateRemoveButton(activity.getListView());
        activity.updateModeIndicators();
        // Only a full load calls this. The expanded branch skips it, along with the ticker and
        // seek bar refresh.
        activity.onPlaylistLoaded();
        // If this playlist is also being played by the service, 
        // replace the playlist in the service as well.
        if (remote) {
          activity.audioService.setPlaylist(activity.currentPlaylist);
          activity.audioService.refresh();
        }
        // The progress ticker is stopped before the seek bar is reread for the new playlist.
        activity.stopProgressTicker();
        activity.updateSeekBar();
        // If playback is paused, show the paused state.
        if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused)
          activity.showPaused();
        // Sync the audio-cache service.
        activity.syncCacheService();
      }
    }
    // The playlist was not loaded.
    else if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
      // The current playlist and the UI stay as they were; only the activity is notified.
      activity.onPlaylistNotLoaded();
    }
    // The playlist was expanded.
    else if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
      // Check whether the audio service is playing the current playlist.
      boolean remote = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist)));
      // Next, get the repeat mode and shuffle mode as still set by the user.
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playlistMode = activity.getPlaylistMode();
      // Get the refreshed playlist from the playlist manager.
      Playlist playlist = Audio111388_PlaylistManager.getCurrentPlaylist();
      // When the manager returns null, nothing is replaced, but the refresh progress is still
      // hidden below.
      if (playlist != null) {
        // A new playlist was found, but it has no modes. We compensate by setting its
        // modes to the ones specified by the user.
        activity.currentPlaylist = playlist;
        activity.currentPlaylist.setRepeatMode(repeatMode);
        activity.currentPlaylist.setPlayOrder(playlistMode);
        // Show the new playlist in the ListView.
        activity.showPlaylist(activity.currentPlaylist);
        activity.updateRemoveButton(activity.getListView());
        activity.updateModeIndicators();
        // If this playlist is also being played by the service, 
        // replace the playlist in the service as well.
        if (remote) {
          activity.audioService.setPlaylist(activity.currentPlaylist);
          activity.audioService.refresh();
        }
        // Sync the audio-cache service.
        activity.syncCacheService();
      }
      // Dismiss the refresh progress bar (if any).
      activity.hideRefreshProgress();
    }
    // The playlist was saved.
    else if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
      // Not used.
    }
    // An error occurred.
    else if ("com.braneno.bus.telolet.terlengkap.Audio111388.PlaylistManager.broadcast.ERROR".equals(action)) {
      String statusString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
      if (statusString != null) {
        // The STATUS extra must name a PlaylistStatus constant, or valueOf throws. Only
        // ERROR_EXPANDING gets handling; any other status is ignored.
        PlaylistStatus status = PlaylistStatus.valueOf(statusString);
        switch (status) {
          case ERROR_EXPANDING: {
            // Dismiss the refresh progress bar (if any).
            activity.hideRefreshProgress();
            break;
          }
        }
      }
    }
  }
}
