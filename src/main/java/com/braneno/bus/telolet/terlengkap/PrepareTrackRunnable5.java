/*
 * Replaces dialog 3 with the track info dialog. It removes dialog 3, hands the item and its
 * metadata to the screen, resets the info scroll position to the top, marks the dialog open and
 * shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackRunnable5
  implements Runnable
{
  final Audio111352 audio;
  final AudioItem item;
  final TrackMetadata info;

  PrepareTrackRunnable5(Audio111352 audio, AudioItem audioItem, TrackMetadata trackMetadata)
  {
    this.audio = audio;
    this.item = audioItem;
    this.info = trackMetadata;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    this.audio.postTrackInfo(this.item, this.info);
    this.audio.trackInfoScrollY = 0;
    this.audio.infoDialogOpen = true;
    this.audio.showDialog(2);
  }
}
