/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorToastRunnable implements Runnable {
   final Audio111337 activity;

   TrackInfoErrorToastRunnable(Audio111337 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
