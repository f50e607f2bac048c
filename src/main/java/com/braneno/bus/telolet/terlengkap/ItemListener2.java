/*
 * Passes the result of a metadata load for one item to showTrackInfoFor. Success passes the loaded
 * metadata, and an error passes empty metadata, so the info view runs on either path.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemListener2 implements TrackLoadListener3
{
  final Audio111307 activity;
  final AudioItem   item;
  ItemListener2(Audio111307 activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  }
  @Override
  public final void onTrackLoaded(TrackMetadata meta) {
    Audio111307.showTrackInfoFor(activity, item, meta);
  }
  @Override
  public final void onError(String html, int errorCode) {
    String msg = "onError: " + errorCode + " for: " + html;
    switch (errorCode)
    {
    // Error codes -1 and -3 also record the failing key in lastBad7Html; other codes only pass
    // empty metadata.
    case -1:
    case -3:
        activity.lastBad7Html = html;
        break;
    }
    Audio111307.showTrackInfoFor(activity, item, TrackMetadata.empty());
  }
}
