/*
 * Clears the activity's showingTrackInfo flag when a button of the dialog is clicked, whichever
 * button it is.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogDismissListener4 implements DialogInterface.OnClickListener {
  final Audio111314 audio;
  DialogDismissListener4(Audio111314 audioref) { audio = audioref; }

  @Override
  public final void onClick(DialogInterface d, int which) {
    audio.showingTrackInfo = false;
  }
}
