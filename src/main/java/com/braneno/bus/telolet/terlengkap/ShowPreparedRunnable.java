/*
 * Replaces dialog 3 with dialog 2 once an item's metadata is ready. It fills the track-info fields
 * from the loaded metadata, resets the scroll position, and marks the info as showing before
 * showing the dialog.
 */
package com.braneno.bus.telolet.terlengkap;

final class ShowPreparedRunnable implements Runnable
{
  final Audio111307 activity;
  final AudioItem    item;
  final TrackMetadata loaded;

  ShowPreparedRunnable(Audio111307 a, AudioItem it, TrackMetadata tr)
  {
    this.activity = a;
    this.item = it;
    this.loaded = tr;
  }

  @Override
  public final void run()
  {
    activity.removeDialog(3);
    Audio111307.fillTrackInfo(this.activity, this.item, this.loaded);
    Audio111307.resetTrackInfoScrollY(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
    Audio111307.isNewHtmlFor(this.activity, this.item.getKey());
  }
}
