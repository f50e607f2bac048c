/*
 * Removes dialog 3 and shows a long toast (duration 1) saying track info could not be loaded.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable5 implements Runnable
{
  final Audio111306 activity;
  TrackInfoErrorRunnable5(Audio111306 activity){
    this.activity = activity;
  }
  @Override
  public final void run() {
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
  }
}
