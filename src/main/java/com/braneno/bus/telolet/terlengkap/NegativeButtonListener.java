/*
 * When the attached dialog button is clicked, clears the activity's showingTrackInfo flag. The
 * dialog and which arguments are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class NegativeButtonListener implements DialogInterface.OnClickListener {
   final Audio111370 activity;
   
   NegativeButtonListener(Audio111370 activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.showingTrackInfo = false;
   }
}
