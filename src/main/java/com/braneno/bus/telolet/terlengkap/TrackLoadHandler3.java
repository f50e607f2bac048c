/*
 * Receives the load outcome for one item, and both paths end in showTrackInfoOf: success passes
 * the loaded metadata, and any error passes empty metadata.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadHandler3 implements TrackLoadListener3   {
  final Audio111342 activity;
  final AudioItem item;

  TrackLoadHandler3(Audio111342 paramAudio111342, AudioItem paramAudioItem)
  {
    this.activity = paramAudio111342;
    this.item = paramAudioItem;
  }

  public final void onError(String paramString, int paramInt)
  {
    String str = "onError: " + paramInt + " for: " + paramString;
    switch (paramInt)
    {
    // For codes -3 and -1 the error text is stored in lastHtml; other codes leave lastHtml
    // unchanged.
    case -3:
    case -1:
      activity.lastHtml = paramString;
      break;
    default:
      break;
    }
    Audio111342.showTrackInfoOf(activity, item, TrackMetadata.empty());
  }

  public final void onTrackLoaded(TrackMetadata paramTrackMetadata)
  {
    Audio111342.showTrackInfoOf(activity, item, paramTrackMetadata);
  }
}
