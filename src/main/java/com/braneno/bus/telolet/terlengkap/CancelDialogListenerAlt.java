/*
 * Clears the screen's info-dialog-open flag when the dialog is cancelled rather than closed by a
 * button.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelDialogListenerAlt
  implements DialogInterface.OnCancelListener
{
  final Audio111352 audio;

  CancelDialogListenerAlt(Audio111352 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    this.audio.infoDialogOpen = false;
  }
}
