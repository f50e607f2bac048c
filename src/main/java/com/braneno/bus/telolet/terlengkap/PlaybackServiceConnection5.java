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
    Audio111306.refreshState();
    if (activity.audioService.getState() == PlayerState.Paused)
      Audio111306.showPausedState(activity);
    if ((activity.playlist != null) && (activity.audioService != null))
    {
      Playlist sp = activity.audioService.getPlaylist();
      if ((sp == null) || (sp.size() == 0))
      {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.prepare();
        activity.audioService.setPlayMode(Audio111306.getDefaultPlayMode());
      }
      else if (activity.playlist.isChangedFrom(sp))
      {
        activity.playlist = sp;
        activity.audioService.prepare();
        activity.audioService.setPlayMode(Audio111306.getDefaultPlayMode());
        Audio111306.getDefaultPlayMode();
        PlaylistAdapter pa = (PlaylistAdapter)activity.getListAdapter();
        if (pa != null)
          pa.setPlaylist(sp);
      }
      Audio111306.getDefaultPlayMode();
      if (activity.needsInitialSeek)
      {
        Audio111306.restoreInitialPosition(activity);
        Audio111306.applyInitialSeek(activity);
      }
    }
    Audio111306.onServiceReady(activity);
  }
  @Override
  public final void onServiceDisconnected(ComponentName className) {
    activity.serviceBound = false;
  }
}
