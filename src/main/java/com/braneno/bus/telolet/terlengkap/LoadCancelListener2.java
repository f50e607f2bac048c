package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Listener for load dialog cancellation.
 * Resets async state when user cancels loading.
 */
final class LoadCancelListener2 implements DialogInterface.OnCancelListener {
   final Audio111315 audio;

   LoadCancelListener2(final Audio111315 audio) {
      this.audio = audio;
   }

   @Override
   public void onCancel(final DialogInterface dialog) {
      if (audio.trackInfoTask != null) {
         audio.trackInfoTask.cancel(true);
         audio.resetTrackInfo();
         audio.resetLoadState();
         audio.removeDialog(3);
      }
   }
}
