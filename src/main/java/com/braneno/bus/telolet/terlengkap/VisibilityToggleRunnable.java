/*
 * Flips the blink view between visible and invisible on each run by applying the current blinkOn
 * value and then inverting it. With no blink view, the flag stays unchanged.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class VisibilityToggleRunnable
  implements Runnable
{
  final Audio111352 audio;

  VisibilityToggleRunnable(Audio111352 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void run()
  {
    if (this.audio.blinkView != null)
    {
      if (this.audio.blinkOn)
        this.audio.blinkView.setVisibility(View.VISIBLE);
      else
        this.audio.blinkView.setVisibility(View.INVISIBLE);
      this.audio.blinkOn = !this.audio.blinkOn;
    }
  }
}
