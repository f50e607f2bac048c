/*
 * Closes the activity's managed dialog with id 3 and shows a long toast saying track information
 * could not be retrieved.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackErrorRunnable implements Runnable {
  final Audio111342 activity;

  TrackErrorRunnable(Audio111342 paramAudio111342)
  {
    this.activity = paramAudio111342;
  }

  public final void run() {
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
