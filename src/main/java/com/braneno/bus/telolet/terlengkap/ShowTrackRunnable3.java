/*
 * Shows an item's info without fetched metadata. It removes dialog 3 and clears the pending item
 * and task. It takes title and description from the item, blanks artist, album, year and
 * shoutcast, resets the scroll, then shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class ShowTrackRunnable3 implements Runnable
{
  final Audio111306 activity;
  final AudioItem   item;
  ShowTrackRunnable3(Audio111306 activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  }
  @Override
  public final void run() {
    activity.removeDialog(3);
    activity.pendingTrackInfoItem = null;
    activity.infoTask = null;
    activity.trackInfoTitle = this.item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = this.item.getDescription();
    activity.trackInfoScrollY = 0;
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
