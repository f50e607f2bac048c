package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// OnCancelListener for the progress dialog -- cancel the task if user cancels
final class CancelTrackLoadListener implements DialogInterface.OnCancelListener {
  final Audio111313 audio;
  CancelTrackLoadListener(Audio111313 audioref) { audio = audioref; }

  @Override
  public final void onCancel(DialogInterface dialog) {
    if (audio.trackInfoTask != null) {
      audio.trackInfoTask.cancel(true);
      audio.clearTrackInfoState();
      audio.clearTrackInfo();
      audio.removeDialog(3);
    }
  }
}
