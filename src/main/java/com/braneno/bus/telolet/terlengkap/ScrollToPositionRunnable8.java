package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

/**
 * Runnable that scrolls a view to the stored vertical position.
 */
final class ScrollToPositionRunnable8 implements Runnable {
   final Audio111315 audio;
   final ScrollView scrollView;

   ScrollToPositionRunnable8(final Audio111315 audio, final ScrollView scrollView) {
      this.audio = audio;
      this.scrollView = scrollView;
   }

   @Override
   public void run() {
      scrollView.scrollTo(0, audio.infoScrollY);
   }
}
