/*
 * When the dialog is cancelled, this interrupts the running track-info task, forgets the pending
 * item and the task, and removes dialog 3. With no task running, cancelling has no effect at all.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskDialogListenerAlt
  implements DialogInterface.OnCancelListener
{
  final Audio111352 audio;

  CancelTaskDialogListenerAlt(Audio111352 audio)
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
