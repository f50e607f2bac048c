/*
 * Shows dialog 2 for a track without fetched metadata. It closes dialog 3, drops the pending track
 * and task, takes the title and description from the item, and blanks the artist, album, year and
 * shoutcast fields.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondPlayTrackRunnable implements Runnable {
   final AudioItem item;
   final Audio111338 activity;

   SecondPlayTrackRunnable(Audio111338 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      this.activity.pendingTrack = null;
      this.activity.trackInfoTask = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoDescription = this.item.getDescription();
      // The scroll is reset so the new info opens at the top rather than at the last position.
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
