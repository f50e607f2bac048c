/*
 * When the dialog is cancelled while a track info lookup is pending, cancels that task with
 * interruption, clears the pending item and task, and removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener2 implements DialogInterface.OnCancelListener {
   final Audio111337 activity;

   CancelTaskOnCancelListener2(Audio111337 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if(this.activity.trackInfoTask != null) {
         this.activity.trackInfoTask.cancel(true);
         this.activity.pendingTrackItem = null;
         this.activity.trackInfoTask = null;
         this.activity.removeDialog(3);
      }

   }
}
