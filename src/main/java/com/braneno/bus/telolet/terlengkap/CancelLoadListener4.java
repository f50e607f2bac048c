/*
 * When the loading dialog is cancelled, interrupts the running track-info task, drops it and the
 * pending item, and removes dialog 3; if there is no task, nothing happens.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadListener4 implements DialogInterface.OnCancelListener {
  final Audio111314 audio;
  CancelLoadListener4(Audio111314 audioref) { audio = audioref; }

  @Override
  public final void onCancel(DialogInterface dialog) {
    if (audio.trackInfoTask != null) {
      audio.trackInfoTask.cancel(true);
      audio.trackInfoTask = null;
      audio.pendingTrackInfoItem = null;
      audio.removeDialog(3);
    }
  }
}
