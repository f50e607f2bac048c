/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class SecondTrackInfoErrorToastRunnable implements Runnable {
   final Audio111338 activity;

   SecondTrackInfoErrorToastRunnable(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
