/*
 * On binding, stores the playback service, marks it bound, refreshes the seek bar, and starts the
 * progress ticker if the player is paused. It then syncs playlists. A service with no playlist
 * adopts the activity's playlist, while a matching one replaces both the activity's copy and the
 * adapter's, so they share one object. If a sync is pending, it plays the first item and clears
 * the flag. Mode indicators are updated last. Disconnecting only clears serviceBound.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection22 implements ServiceConnection
{
  final Audio111307 activity;
  PlaybackServiceConnection22(Audio111307 activity){
    this.activity = activity;
  }
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    activity.audioService = (AudioService)((ServiceBinder)service).getService();
    activity.serviceBound = true;
    activity.refreshSeekBar();
    Audio111307.isVerboseLogging();
    if (activity.audioService.getState() == PlayerState.Paused)
      Audio111307.startProgressTicker(activity);
    if ((activity.playlist != null) && (activity.audioService != null))
    {
      // A service playlist that is non-empty and different is left alone, and the activity keeps
      // its own playlist with no autoplay change.
      Playlist sp = activity.audioService.getPlaylist();
      if ((sp == null) || (sp.size() == 0))
      {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.refresh();
        activity.audioService.setAutoPlay(Audio111307.debugLogging);
      }
      else if (activity.playlist.isSamePlaylist(sp))
      {
        activity.playlist = sp;
        activity.audioService.refresh();
        activity.audioService.setAutoPlay(Audio111307.debugLogging);
        Audio111307.isTraceLogging();
        PlaylistAdapter pa = (PlaylistAdapter)activity.getListAdapter();
        if (pa != null)
          pa.setPlaylist(sp);
      }
      Audio111307.isTraceLogging();
      if (activity.needsSync)
      {
        Audio111307.playFirstItem(activity);
        Audio111307.clearNeedsSync(activity);
      }
    }
    Audio111307.updateModeIndicators(activity);
  }
  @Override
  public final void onServiceDisconnected(ComponentName className) {
    activity.serviceBound = false;
  }
}
