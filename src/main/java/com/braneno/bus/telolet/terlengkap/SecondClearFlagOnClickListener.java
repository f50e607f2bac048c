/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked; the which
 * argument is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class SecondClearFlagOnClickListener implements DialogInterface.OnClickListener {
   final Audio111338 activity;

   SecondClearFlagOnClickListener(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.showingTrackInfo = false;
   }
}
