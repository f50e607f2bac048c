/*
 * Lets the user seek by dragging the seek bar, acting only on user-made changes and only while a
 * player is bound.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarChangeListener
  implements SeekBar.OnSeekBarChangeListener
{
  final Audio111352 audio;

  SeekBarChangeListener(Audio111352 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if ((fromUser) && (this.audio.audioService != null))
    {
      // The position text updates even when the player is not ready, so the label follows the drag
      // although no seek happens.
      if (this.audio.isPlayerReady())
        this.audio.audioService.seekTo(progress);
      this.audio.setPositionText(TimeFormatter.format(progress));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
