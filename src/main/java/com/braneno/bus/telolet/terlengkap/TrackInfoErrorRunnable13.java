/*
 * Closes dialog 3 and shows a long toast saying the track info could not be obtained.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable13
  implements Runnable
{
  final Audio111351 audio;

  TrackInfoErrorRunnable13(Audio111351 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Toast.makeText(this.audio, R.string.unable_to_get_track_info, 1).show();
  }
}
