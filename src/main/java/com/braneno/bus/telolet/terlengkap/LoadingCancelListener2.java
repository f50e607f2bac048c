/*
 * Clears the Audio111313 showingTrackInfo flag when a dialog using this listener is cancelled by
 * back or an outside touch.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadingCancelListener2 implements DialogInterface.OnCancelListener {
  final Audio111313 audio;
  LoadingCancelListener2(Audio111313 audioref) { audio = audioref; }

  @Override
  public final void onCancel(DialogInterface d) {
    audio.showingTrackInfo = false;
  }
}
