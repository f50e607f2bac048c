/*
 * Marks the info dialog closed when any of its buttons is clicked; the button index is ignored, so
 * every button has this same effect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissDialogClickListenerAlt
  implements DialogInterface.OnClickListener
{
  final Audio111352 audio;

  DismissDialogClickListenerAlt(Audio111352 audio)
  {
    this.audio = audio;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int paramInt)
  {
    this.audio.infoDialogOpen = false;
  }
}
