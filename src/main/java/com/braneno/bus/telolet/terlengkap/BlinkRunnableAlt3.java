/*
 * Each run applies the activity's showIndicator flag to its playing indicator as visible or
 * invisible and then inverts the flag, so repeated runs make the indicator blink.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnableAlt3 implements Runnable {
   final Audio111316 audio;

   BlinkRunnableAlt3(final Audio111316 audio) {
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
         // Nothing changes while the indicator is null, so the next run picks up from the same
         // state.
         audio.showIndicator = !audio.showIndicator;
      }
   }
}
