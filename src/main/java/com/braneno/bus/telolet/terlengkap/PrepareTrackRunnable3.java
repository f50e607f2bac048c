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
    activity.showTrackInfo(item, result);
    activity.refreshPlaybackUi();
    activity.showingTrackInfo = true;
    activity.showDialog(2);
    activity.requestTrackInfo(item.getId());
  }
}
