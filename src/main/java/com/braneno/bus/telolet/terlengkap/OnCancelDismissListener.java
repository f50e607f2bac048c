/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled, so the activity stops treating that dialog as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class OnCancelDismissListener implements DialogInterface.OnCancelListener {
  final Audio111342 activity;

  OnCancelDismissListener(Audio111342 paramAudio111342)
  {
    this.activity = paramAudio111342;
  }

  public final void onCancel(DialogInterface paramDialogInterface) {
    activity.showingTrackInfo = false;
  }
}
