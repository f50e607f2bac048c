/*
 * When the dialog is cancelled, cancels infoTask with interruption, clears the pending item and
 * the task, and removes dialog 3. If no task is set, nothing happens.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
   final Audio111370 activity;
   
   CancelTaskListener(Audio111370 activity) {
      this.activity = activity;
   }

   public final void onCancel(DialogInterface dialog) {
      if(this.activity.infoTask != null) {
         this.activity.infoTask.cancel(true);
         this.activity.pendingTrackItem = null;
         this.activity.infoTask = null;
         this.activity.removeDialog(3);
      }
   }
}
