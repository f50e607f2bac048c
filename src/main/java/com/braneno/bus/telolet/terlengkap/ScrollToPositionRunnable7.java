/*
 * Scrolls the given ScrollView to the saved track info vertical offset, keeping x at zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable7 implements Runnable {
  final ScrollView view;
  final Audio111313 audio;
  ScrollToPositionRunnable7(Audio111313 audioref, ScrollView v) { audio = audioref; view = v; }

  @Override
  public final void run() {
    view.scrollTo(0, audio.trackInfoScrollY);
  }
}
