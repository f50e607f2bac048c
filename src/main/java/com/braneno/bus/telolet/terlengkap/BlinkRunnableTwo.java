/*
 * Runs each time it is called and flips the activity's current-time view between visible and
 * invisible using the shared pendingDialog flag. If the view is null it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnableTwo implements Runnable {
   final Audio111372 activity;
   
   BlinkRunnableTwo(Audio111372 activity) {
      this.activity = activity;
   }

   public final void run() {
      if(this.activity.currentTimeView != null) {
         if(this.activity.pendingDialog) {
            this.activity.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            this.activity.currentTimeView.setVisibility(View.INVISIBLE);
         }

         // Inverts the flag so the next run applies the opposite visibility: true becomes false
         // and false becomes true.
         boolean visible = this.activity.pendingDialog;
         boolean toggled = false;
         if(!visible) {
            toggled = true;
         }

         this.activity.pendingDialog = toggled;
      }
   }
}
