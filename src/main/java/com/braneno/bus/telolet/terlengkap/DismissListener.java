/*
 * When the dialog is cancelled, clears showingTrackInfo so the activity no longer treats track
 * info as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnCancelListener {
   final Audio111370 activity;
   
   DismissListener(Audio111370 activity) {
      this.activity = activity;
   }

   public final void onCancel(DialogInterface dialog) {
      this.activity.showingTrackInfo = false;
   }
}
