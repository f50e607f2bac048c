/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked, whichever button
 * was pressed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ClearFlagOnClickListener implements DialogInterface.OnClickListener {
   final Audio111337 activity;

   ClearFlagOnClickListener(Audio111337 activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.showingTrackInfo = false;
   }
}
