/*
 * Toggles the time label between visible and invisible on each run, with lastRotationSet as the
 * phase flag, so posting it repeatedly makes the label blink.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable20 implements Runnable {
   final Audio111338 activity;

   BlinkRunnable20(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(this.activity.currentTimeView != null) {
         if(this.activity.lastRotationSet) {
            this.activity.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            this.activity.currentTimeView.setVisibility(View.INVISIBLE);
         }

         // Flipping after the change means that a run setting the label visible leaves the next
         // run to hide it; a null view leaves the flag untouched.
         this.activity.lastRotationSet = !this.activity.lastRotationSet;
      }

   }
}
