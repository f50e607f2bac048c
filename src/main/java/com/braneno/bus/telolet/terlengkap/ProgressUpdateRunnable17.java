/*
 * Moves the seek bar and position text to the player's current position, and reposts the screen's
 * progressUpdater one second later while playing. With no player or no seek bar it returns early,
 * which ends the update loop.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable17
  implements Runnable
{
  final Audio111352 audio;

  ProgressUpdateRunnable17(Audio111352 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void run()
  {
    if (this.audio.audioService != null)
    {
      if (this.audio.seekBar == null)
      {
        return;
      }
      int i = this.audio.audioService.getPosition();
      // A position of -1 is still passed to the seek bar, but the text shows 0:00 instead of a
      // formatted time.
      if (i != -1)
      {
        this.audio.seekBar.setProgress(i);
        this.audio.setPositionText(TimeFormatter.format(i));
      }
      else
      {
        this.audio.seekBar.setProgress(i);
        this.audio.setPositionText("0:00");
      }
      // Keep refreshing once a second while playback runs
      if (this.audio.audioService.isPlaying())
        this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
    }
  }
}
