/*
 * Each run shows or hides the activity's playing indicator according to its showIndicator flag and
 * then flips the flag, so posting it again and again makes the indicator blink.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable15 implements Runnable {
   final Audio111315 audio;

   BlinkRunnable15(final Audio111315 audio) {
      this.audio = audio;
   }

   @Override
   public void run() {
      if (audio.playingIndicator != null) {
         if (audio.showIndicator) {
            // Show the playing indicator
            audio.playingIndicator.setVisibility(View.VISIBLE);
         } else {
            // Hide the playing indicator
            audio.playingIndicator.setVisibility(View.INVISIBLE);
         }
         // With a null indicator the flag is not flipped, so blinking resumes from the same state.
         audio.showIndicator = !audio.showIndicator;
      }
   }
}
