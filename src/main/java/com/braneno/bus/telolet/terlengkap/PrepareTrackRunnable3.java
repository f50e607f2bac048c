/*
 * Replaces dialog 3 with dialog 2 on Audio111342. It fills the track info from the item and
 * metadata and resets its scroll, sets showingTrackInfo, shows dialog 2, then calls hasNewHtmlOf
 * with the item's key.
 */
package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackRunnable3 implements Runnable {
  final Audio111342 activity;
  final AudioItem item;
  final TrackMetadata result;

  PrepareTrackRunnable3(Audio111342 paramAudio, AudioItem paramAudioItem, TrackMetadata paramTrackMetadata)
  {
    activity = paramAudio;
    item = paramAudioItem;
    result = paramTrackMetadata;
  }
  
  public final void run()
  {
    activity.removeDialog(3);
    Audio111342.fillTrackInfo(activity, item, result);
    Audio111342.resetTrackInfoScroll(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
    Audio111342.hasNewHtmlOf(activity, item.getKey());
  }
}
