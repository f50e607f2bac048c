/*
 * Closes dialog 3 and shows a long toast saying track info could not be obtained, with the
 * activity as context.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable {
   final Audio111370 activity;
   
   TrackInfoErrorRunnable2(Audio111370 activity) {
      this.activity = activity;
   }

   public final void run() {
      this.activity.removeDialog(3);
      Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
