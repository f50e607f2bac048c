/*
 * Shows dialog 2 for an item with no fetched metadata. After removing dialog 3 and clearing the
 * pending item and running task, it takes the title and description from the item and blanks
 * artist, album, year and shoutcast. It then resets the scroll and sets showingTrackInfo before
 * showing the dialog.
 */
package com.braneno.bus.telolet.terlengkap;

final class ShowTrackRunnable6 implements Runnable {
  final Audio111342 activity;
  final AudioItem item;

  ShowTrackRunnable6(Audio111342 paramAudio111342, AudioItem paramAudioItem)
  {
    this.activity = paramAudio111342;
    this.item = paramAudioItem;
  }
  
  public final void run()
  {
    activity.removeDialog(3);
    Audio111342.clearPendingItem(activity);
    Audio111342.clearRunningTask(activity);
    activity.trackInfoTitle = item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getDescription();
    Audio111342.resetTrackInfoScroll(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
