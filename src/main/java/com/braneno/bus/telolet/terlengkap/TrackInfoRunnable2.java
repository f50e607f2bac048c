/*
 * Shows dialog 2 for an item without looked-up metadata. It closes dialog 3, drops the info task
 * and pending item, and takes title and extra text from the item.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoRunnable2 implements Runnable {
   final Audio111370 activity;
   
   final AudioItem item;
   
   TrackInfoRunnable2(Audio111370 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void run() {
      this.activity.removeDialog(3);
      this.activity.infoTask = null;
      this.activity.pendingTrackItem = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      // Artist, album, year and shoutcast are blanked so that no values from an earlier item
      // remain.
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoExtra = this.item.getDescription();
      // The scroll offset is reset to the top, and showingTrackInfo is set before showDialog(2).
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
