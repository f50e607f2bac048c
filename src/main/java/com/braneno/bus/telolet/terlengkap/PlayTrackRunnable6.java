/*
 * Shows dialog 2 for a track that has no fetched metadata. It closes dialog 3, drops the pending
 * task and item, takes the title and location from the item, and blanks the artist, album, year
 * and shoutcast fields.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable6 implements Runnable {
   final AudioItem item;
   final Audio111337 activity;

   PlayTrackRunnable6(Audio111337 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      this.activity.trackInfoTask = null;
      this.activity.pendingTrackItem = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoLocation = this.item.getDescription();
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
