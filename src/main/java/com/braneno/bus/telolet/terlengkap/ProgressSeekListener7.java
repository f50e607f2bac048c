/*
 * Handles seek-bar drags on Audio111342. Programmatic setProgress calls arrive with fromUser false
 * and are ignored. The player seeks only while isPlayingPlaylist holds, but the time label always
 * shows the formatted position.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListener7 implements SeekBar.OnSeekBarChangeListener {
  final Audio111342 activity;

  ProgressSeekListener7(Audio111342 paramAudio)
  {
    activity = paramAudio;
  }
  
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    if ((paramBoolean) && (activity.audioService != null))
    {
      if (activity.isPlayingPlaylist()) { activity.audioService.seekTo(paramInt); }
      activity.setCurrentTime(Audio111342.formatTime(paramInt));
    }
  }

  public final void onStartTrackingTouch(SeekBar paramSeekBar) {}

  public final void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
