/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the info dialog is
 * no longer marked as showing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ClearFlagOnCancelListener implements DialogInterface.OnCancelListener {
   final Audio111337 activity;

   ClearFlagOnCancelListener(Audio111337 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.showingTrackInfo = false;
   }
}
