/*
 * Scrolls the given ScrollView to the Audio111314 saved track info vertical offset, keeping x at
 * zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionTask3 implements Runnable {
  final ScrollView view;
  final Audio111314 audio;
  ScrollToPositionTask3(Audio111314 audioref, ScrollView v) { audio = audioref; view = v; }

  @Override
  public final void run() {
    view.scrollTo(0, audio.trackInfoScrollY);
  }
}
