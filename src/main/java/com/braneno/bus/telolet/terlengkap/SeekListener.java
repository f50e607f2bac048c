/*
 * Seeks the playback service when the user drags the seek bar; progress changes made by code are
 * ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener
{
  final Audio111307 activity;
  SeekListener(Audio111307 activity){
    this.activity = activity;
  }
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if ((fromUser) && (activity.audioService != null))
    {
      // The service seeks only when it is playing this activity's playlist, but the time label
      // follows every user drag.
      if (activity.isPlayingThisPlaylist())
        activity.audioService.seekTo(progress);
      activity.setCurrentTimeText(Audio111307.formatTime(progress));
    }
  }
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {}
}
