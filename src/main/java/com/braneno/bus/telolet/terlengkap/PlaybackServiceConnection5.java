/*
 * On binding, stores the playback service, marks it bound, updates the seek bar, and starts
 * blinking if the player is paused. It then syncs playlists. A service with no playlist adopts the
 * activity's playlist, while a matching one replaces both the activity's copy and the adapter's,
 * so they share one object. A different, non-empty service playlist is left untouched. Mode icons
 * are updated last. Disconnecting only clears serviceBound.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection5 implements ServiceConnection
{
  final Audio111306 activity;
  PlaybackServiceConnection5(Audio111306 activity){
    this.activity = activity;
  }
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    activity.audioService = (AudioService)((ServiceBinder)service).getService();
    activity.serviceBound = true;
    activity.updateSeekBar();
    if (activity.audioService.getState() == PlayerState.Paused)
      activity.startBlinking();
    if ((activity.playlist != null) && (activity.audioService != null))
    {
      Playlist sp = activity.audioService.getPlaylist();
      if ((sp == null) || (sp.size() == 0))
      {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.refresh();
        activity.audioService.setAutoPlay(Audio111306.sPlaying);
      }
      else if (activity.playlist.isSamePlaylist(sp))
      {
        activity.playlist = sp;
        activity.audioService.refresh();
        activity.audioService.setAutoPlay(Audio111306.sPlaying);
        PlaylistAdapter pa = (PlaylistAdapter)activity.getListAdapter();
        if (pa != null)
          pa.setPlaylist(sp);
      }
      // The initial playTrack(0) runs once; clearing the flag keeps later reconnections from
      // restarting at the first track.
      if (activity.needsInitialSeek)
      {
        activity.playTrack(0);
        activity.needsInitialSeek = false;
      }
    }
    activity.updateModeIcons();
  }
  @Override
  public final void onServiceDisconnected(ComponentName className) {
    activity.serviceBound = false;
  }
}
