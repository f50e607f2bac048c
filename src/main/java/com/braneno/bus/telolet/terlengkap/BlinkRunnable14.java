/*
 * Flips the current-time view between visible and invisible on each run, so repeated posts make it
 * blink; needsUpdate holds the next state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable14 implements Runnable {
  final Audio111314 audio;
  BlinkRunnable14(Audio111314 audioref) { audio = audioref; }

  @Override
  public final void run() {
    if (audio.timeCurrentView != null) {
      if (audio.needsUpdate) {
        audio.timeCurrentView.setVisibility(View.VISIBLE);
      } else {
        audio.timeCurrentView.setVisibility(View.INVISIBLE);
      }
      audio.needsUpdate = !audio.needsUpdate;
    }
  }
}
