/*
 * Clears the Audio111313 showingTrackInfo flag when a button of the dialog is clicked, whichever
 * button it is.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadingDismissListener implements DialogInterface.OnClickListener {
  final Audio111313 audio;
  LoadingDismissListener(Audio111313 audioref) { audio = audioref; }

  @Override
  public final void onClick(DialogInterface d, int which) {
    audio.showingTrackInfo = false;
  }
}
