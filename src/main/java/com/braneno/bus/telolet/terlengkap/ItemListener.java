/*
 * Passes the result of a metadata load for one item to the activity. Success posts the loaded
 * metadata, and an error posts empty metadata, so postTrackInfo runs on either path.
 */
package com.braneno.bus.telolet.terlengkap;

final class ItemListener implements TrackLoadListener3
{
  final Audio111306 activity;
  final AudioItem   item;
  ItemListener(Audio111306 activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  }
  @Override
  public final void onTrackLoaded(TrackMetadata meta) {
    activity.postTrackInfo(item, meta);
  }
  @Override
  public final void onError(String html, int errorCode) {
    String msg = "onError: " + errorCode + " for: " + html;
    switch (errorCode)
    {
    // Error codes -1 and -3 also record the failing key in lastHtml; other codes only post empty
    // metadata.
    case -1:
    case -3:
        activity.lastHtml = html;
        break;
    }
    activity.postTrackInfo(item, TrackMetadata.empty());
  }
}
