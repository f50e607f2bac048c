/*
 * Handles seek-bar drags on Audio111344. Only user-made changes act, and only while a service
 * exists. The player seeks only while isServiceBound holds, but the time text always shows the new
 * position, formatted by TimeFormatter.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListener23 implements SeekBar.OnSeekBarChangeListener {
  final Audio111344 activity;

  ProgressSeekListener23(Audio111344 paramAudio)
  {
    activity = paramAudio;
  }
  
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    if ((paramBoolean) && (activity.audioService != null))
    {
      if (activity.isServiceBound()) { activity.audioService.seekTo(paramInt); }
      activity.setCurrentTimeText(TimeFormatter.format(paramInt));
    }
  }

  public final void onStartTrackingTouch(SeekBar paramSeekBar) {}

  public final void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
