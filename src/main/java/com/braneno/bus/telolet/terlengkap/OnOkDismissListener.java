/*
 * Clears the activity's showingTrackInfo flag when the dialog button it is attached to is clicked,
 * the same effect OnCancelDismissListener has on cancel.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class OnOkDismissListener implements DialogInterface.OnClickListener
{
  final Audio111342 activity;

  OnOkDismissListener(Audio111342 paramAudio111342)
  {
    this.activity = paramAudio111342;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
          activity.showingTrackInfo = false;
  }
}
