package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Audio111386's seek bar (its copy of SeekListener): a drag seeks the playing track and shows the time.
final class SeekListener111386 implements SeekBar.OnSeekBarChangeListener
{
  final Audio111386 activity;
  SeekListener111386(Audio111386 activity){
    this.activity = activity;
  }
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if ((fromUser) && (activity.audioService != null))
    {
      if (activity.isPlayingPlaylist())
        activity.audioService.seekTo(progress);
      activity.setCurrentTimeText(TimeFormatter.format(progress));
    }
  }
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {}
}
