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
      Audio111351.access$5300(this.audio);
      Audio111351.access$5000(this.audio);
      this.audio.removeDialog(3);
    }
  }
}
