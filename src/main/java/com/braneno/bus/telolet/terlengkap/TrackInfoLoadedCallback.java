/*
 * Receives the fetched track info for one item and shows it in dialog 2. It removes dialog 3,
 * clears the pending item and task, and resets the scroll position.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedCallback implements TrackInfoListener2
{
  final Audio111306 activity;
  final AudioItem   item;

  TrackInfoLoadedCallback(Audio111306 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    activity.removeDialog(3);
    activity.pendingTrackInfoItem = null;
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
    activity.trackInfoScrollY = 0;
    activity.showingTrackInfo = true;
    activity.infoTask = null;
    activity.showDialog(2);
  }
}
