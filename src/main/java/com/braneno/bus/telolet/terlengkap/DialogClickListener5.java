/*
 * Clears the activity's infoDialogShowing flag on any button of the info dialog; the which
 * argument is ignored, so every button closes the dialog the same way.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Listener for info dialog button clicks.
 */
final class DialogClickListener5 implements DialogInterface.OnClickListener {
   final Audio111315 audio;

   DialogClickListener5(final Audio111315 audio) {
      this.audio = audio;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
      audio.infoDialogShowing = false;
   }
}
