/*
 * Receives the fetched track info for one item and shows it in dialog 2. It removes dialog 3,
 * clears the pending item and load task through static helpers, and resets the scroll position.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedCallback2 implements TrackInfoListener2
{
  final Audio111307 activity;
  final AudioItem   item;
  TrackInfoLoadedCallback2(Audio111307 activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  }
  @Override
  public final void onTrackInfo(TrackInfo info) {
    activity.removeDialog(3);
    Audio111307.clearPendingItem(activity);
    activity.trackInfoTitle = this.item.getTitle();
    // A null result still opens the dialog with blank artist, album and year, so the title and
    // description from the item always appear; shoutcast is blank either way.
    if (info != null) {
      activity.trackInfoArtist = info.getArtist();
      activity.trackInfoAlbum = info.getAlbum();
      activity.trackInfoYear = info.getYear();
    } else {
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
    }
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = this.item.getDescription();
    Audio111307.resetTrackInfoScrollY(activity);
    activity.showingTrackInfo = true;
    Audio111307.clearTrackLoadTask(activity);
    activity.showDialog(2);
  }
}
