/*
 * When the dialog is cancelled, cancels Audio111369's trackInfoTask with interruption, clears the
 * task and its item, and removes dialog 3. If no task is set, nothing happens.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class TaskCancelListener2 implements DialogInterface.OnCancelListener {
   final Audio111369 activity;
   
   TaskCancelListener2(Audio111369 activity) {
      this.activity = activity;
   }

   public final void onCancel(DialogInterface dialog) {
      if(this.activity.trackInfoTask != null) {
         this.activity.trackInfoTask.cancel(true);
         this.activity.trackInfoTask = null;
         this.activity.trackInfoItem = null;
         this.activity.removeDialog(3);
      }
   }
}
