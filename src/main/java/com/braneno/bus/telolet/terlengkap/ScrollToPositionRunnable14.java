/*
 * Restores the saved vertical scroll offset of the info view at x 0, reading infoScrollY when run
 * rather than when created.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable14
  implements Runnable
{
  final Audio111351 audio;
  final ScrollView view;

  ScrollToPositionRunnable14(Audio111351 audio, ScrollView sv)
  {
    this.audio = audio;
    this.view = sv;
  }

  @Override
  public final void run()
  {
    this.view.scrollTo(0, this.audio.infoScrollY);
  }
}
