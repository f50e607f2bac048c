/*
 * Copies the service position into the seek bar and time label, then reposts progressUpdater after
 * 1000 ms while playing, so updates stop once playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressRunnable2 implements Runnable
{
  final Audio111306 activity;
  ProgressRunnable2(Audio111306 activity){
    this.activity = activity;
  }
  @Override
  public final void run() {
    if (activity.audioService != null)
    {
      if (activity.seekBar != null)
      {
        int now = activity.audioService.getPosition();
        // A position of -1 still goes to the seek bar, but the label shows 0:00 instead of
        // formatted time.
        if (now != -1)
        {
          activity.seekBar.setProgress(now);
          activity.setCurrentTime(TimeFormatter.format(now));
        }
        else
        {
          activity.seekBar.setProgress(now);
          activity.setCurrentTime("0:00");
        }
        if (activity.audioService.isPlaying())
          activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
      }
    }
  }
}
