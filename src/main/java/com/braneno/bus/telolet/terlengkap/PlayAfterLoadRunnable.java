/*
 * Once track metadata is ready, removes dialog 3, stores the metadata through setTrackInfo, resets
 * the scroll offset to the top and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

// Callback for the track info task, when track is ready
final class PlayAfterLoadRunnable implements Runnable {
  final AudioItem item;
  final TrackMetadata track;
  final Audio111314 audio;
  PlayAfterLoadRunnable(Audio111314 audioref, AudioItem itemref, TrackMetadata trackref) { audio = audioref; item = itemref; track = trackref; }

  @Override
  public final void run() {
    audio.removeDialog(3);

    audio.setTrackInfo(item, track);

    audio.trackInfoScrollY = 0;
    audio.showingTrackInfo = true;
    audio.showDialog(2);

  }
}
