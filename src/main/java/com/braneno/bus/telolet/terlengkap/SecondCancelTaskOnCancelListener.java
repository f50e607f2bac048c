/*
 * When the dialog is cancelled while a track info task exists, cancels it with interruption,
 * clears the task and pending track, and removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class SecondCancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
   final Audio111338 activity;

   SecondCancelTaskOnCancelListener(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if(this.activity.trackInfoTask != null) {
         this.activity.trackInfoTask.cancel(true);
         this.activity.trackInfoTask = null;
         this.activity.pendingTrack = null;
         this.activity.removeDialog(3);
      }
   }
}
