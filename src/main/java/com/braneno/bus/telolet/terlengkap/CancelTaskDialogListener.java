/*
 * When the dialog is cancelled, this interrupts the running track-info task, forgets the pending
 * item and the task, and removes dialog 3. With no task running, it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskDialogListener
  implements DialogInterface.OnCancelListener
{
  final Audio111351 audio;

  CancelTaskDialogListener(Audio111351 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    if (this.audio.infoTask != null)
    {
      this.audio.infoTask.cancel(true);
      this.audio.pendingTrackItem = null;
      this.audio.infoTask = null;
      this.audio.removeDialog(3);
    }
  }
}
