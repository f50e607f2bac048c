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
    Audio111307.refreshState();
    if (activity.audioService.getState() == PlayerState.Paused)
      Audio111307.showPausedState(activity);
    if ((activity.playlist != null) && (activity.audioService != null))
    {
      Playlist sp = activity.audioService.getPlaylist();
      if ((sp == null) || (sp.size() == 0))
      {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.prepare();
        activity.audioService.setPlayMode(Audio111307.getDefaultPlayMode());
      }
      else if (activity.playlist.isChangedFrom(sp))
      {
        activity.playlist = sp;
        activity.audioService.prepare();
        activity.audioService.setPlayMode(Audio111307.getDefaultPlayMode());
        Audio111307.getDefaultPlayMode();
        PlaylistAdapter pa = (PlaylistAdapter)activity.getListAdapter();
        if (pa != null)
          pa.setPlaylist(sp);
      }
      Audio111307.getDefaultPlayMode();
      if (activity.needsSync)
      {
        Audio111307.restoreInitialPosition(activity);
        Audio111307.applyInitialSeek(activity);
      }
    }
    Audio111307.onServiceReady(activity);
  }
  @Override
  public final void onServiceDisconnected(ComponentName className) {
    activity.serviceBound = false;
  }
}
