/*
 * Copies the service position into the seek bar and time label, then reposts seekUpdater after
 * 1000 ms while playing, so updates stop once playback stops. With no seek bar, nothing is
 * updated.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressRunnable22 implements Runnable
{
  final Audio111307 activity;
  ProgressRunnable22(Audio111307 activity){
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
          activity.setCurrentTimeText(Audio111307.formatTime(now));
        }
        else
        {
          activity.seekBar.setProgress(now);
          activity.setCurrentTimeText("0:00");
        }
        if (activity.audioService.isPlaying())
          activity.seekBar.postDelayed(activity.seekUpdater, 1000L);
      }
      else
      {
        Audio111307.isVerboseLogging();
      }
    }
  }
}
