/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
  final Audio111314 audio;
  TrackInfoErrorTask(Audio111314 audioref) { audio = audioref; }

  @Override
  public final void run() {
    audio.removeDialog(3);
    Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
