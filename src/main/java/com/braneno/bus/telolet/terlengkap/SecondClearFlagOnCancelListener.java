/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the info is no
 * longer marked as showing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class SecondClearFlagOnCancelListener implements DialogInterface.OnCancelListener {
   final Audio111338 activity;

   SecondClearFlagOnCancelListener(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.showingTrackInfo = false;
   }
}
