/*
 * Clears the activity's showingTrackInfo flag when a dialog using this listener is cancelled by
 * back or an outside touch.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener7 implements DialogInterface.OnCancelListener {
  final Audio111314 audio;
  DialogCancelListener7(Audio111314 audioref) { audio = audioref; }

    @Override
    public final void onCancel(DialogInterface d) {
      audio.showingTrackInfo = false;
    }
  }
