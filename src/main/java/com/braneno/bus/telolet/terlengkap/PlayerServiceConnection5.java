/*
 * Binds the activity to the audio service. On connect it stores the service, updates the seek bar
 * and mode indicators, restarts blinking if playback is paused, and syncs the playlist between
 * screen and service. On disconnect only the connected flag is cleared.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection5 implements ServiceConnection {
  final Audio111314 audio;

  PlayerServiceConnection5(Audio111314 audioref) { audio = audioref; }
  @Override
  public final void onServiceDisconnected(ComponentName name) {
    audio.serviceConnected = false;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder s) {
    audio.audioService = (AudioService) ((ServiceBinder) s).getService();
    audio.serviceConnected = true;
    audio.updateSeekBar();


    // Player already paused
    if (audio.audioService.getState() == PlayerState.Paused) {
      audio.startTimeBlink();
    }

    if ((audio.playlist != null) && (audio.audioService != null)) {
      Playlist playlistCurrent = audio.audioService.getPlaylist();
      // Current active list in service
      if ((playlistCurrent != null) && (playlistCurrent.size() != 0)) {
        // Update if different from old one
        if (audio.playlist.isSamePlaylist(playlistCurrent)) {
          audio.playlist = playlistCurrent;
          audio.audioService.refresh();

          audio.audioService.setAutoPlay(Audio111314.enabled);

          PlaylistAdapter listAdapter = (PlaylistAdapter) audio.getListAdapter();
          if (listAdapter != null) {
            listAdapter.setPlaylist(playlistCurrent);
          }
        }
        // No current active list in service
      } else {
        // An empty or missing service playlist is replaced by the screen's playlist.
        audio.audioService.setPlaylist(audio.playlist);
        audio.audioService.refresh();
        audio.audioService.setAutoPlay(Audio111314.enabled);
      }


      // Handle initial seek
      if (audio.pendingInitialSeek) {
        // A pending initial seek starts track 0 once and is then cleared, so later connects do not
        // restart it.
        audio.playTrack(0);
        audio.pendingInitialSeek = false;
      }
    }

    audio.updateModeIndicators();
  }
}
