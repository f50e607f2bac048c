package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

// Reports that the track info could not be loaded
final class TrackInfoErrorRunnable6 implements Runnable {
  final Audio111313 audio;
  TrackInfoErrorRunnable6(Audio111313 audioref) { audio = audioref; }

  @Override
  public final void run() {
    audio.removeDialog(3);
    Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
