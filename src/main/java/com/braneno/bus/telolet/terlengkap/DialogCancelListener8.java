/*
 * Clears the activity's infoDialogShowing flag when the info dialog is cancelled, for example with
 * the back key, so the activity no longer treats the dialog as open.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Listener for info dialog cancellation.
 */
final class DialogCancelListener8 implements DialogInterface.OnCancelListener {
   final Audio111315 audio;

   DialogCancelListener8(final Audio111315 audio) {
      this.audio = audio;
   }

   @Override
   public void onCancel(final DialogInterface dialog) {
      audio.infoDialogShowing = false;
   }
}
