/*
 * Relays the outcome of loading one audio item's track details back to its screen. A successful
 * load passes the metadata on, and any error passes empty metadata instead.
 */
package com.braneno.bus.telolet.terlengkap;

final class AudioItemListenerAlt
  implements TrackLoadListener3
{
  final Audio111352 audio;
  final AudioItem item;

  AudioItemListenerAlt(Audio111352 audio, AudioItem audioItem)
  {
    this.audio = audio;
    this.item = audioItem;
  }

  @Override
  public final void onTrackLoaded(TrackMetadata paramTrackMetadata)
  {
    this.audio.postTrackInfoAndClear(this.item, paramTrackMetadata);
  }

  @Override
  public final void onError(String paramString, int paramInt)
  {
    String message = "onError: " + paramInt + " for: " + paramString;
    switch (paramInt)
    {
    // Codes -3 and -1 also record the failing URL on the screen, while other codes only fall
    // through to the empty result below.
    case -3:
    case -1:
      this.audio.failedUrl = paramString;
      break;
    default:
      break;
    }
    this.audio.postTrackInfoAndClear(this.item, TrackMetadata.empty());
  }
}
