/*
 * Replaces dialog 3 with dialog 2 on Audio111344: it removes dialog 3, fills the track info from
 * the item and result, sets showingTrackInfo, then shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackRunnable22 implements Runnable {
  final Audio111344 activity;
  final AudioItem item;
  final TrackMetadata result;

  PrepareTrackRunnable22(Audio111344 paramAudio, AudioItem paramAudioItem, TrackMetadata paramTrackMetadata)
  {
    activity = paramAudio;
    item = paramAudioItem;
    result = paramTrackMetadata;
  }
  
  public final void run()
  {
    activity.removeDialog(3);
    activity.showTrackInfo(item, result);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
