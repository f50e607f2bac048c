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
      Audio111352.access$5300(this.audio);
      Audio111352.access$5000(this.audio);
      this.audio.removeDialog(3);
    }
  }
}
