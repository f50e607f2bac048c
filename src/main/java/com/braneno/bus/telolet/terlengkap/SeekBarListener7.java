/*
 * Reacts only to user drags. With a bound service it seeks when the playlist is active and updates
 * the time text either way; progress changes made in code are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener7 implements SeekBar.OnSeekBarChangeListener {
  final Audio111314 audio;
  SeekBarListener7(Audio111314 audioref) { audio = audioref; }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) { }
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) { }
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      if (audio.audioService != null) {
        if (audio.isPlaylistActive()) {
          audio.audioService.seekTo(progress);
        }
        audio.setTimeCurrent(TimeFormatter.format(progress));
      }
    }
  }
}
