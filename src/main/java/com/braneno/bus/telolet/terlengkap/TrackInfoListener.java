/*
 * Receives looked-up track info for one item. It closes dialog 3, clears the info task and pending
 * item, and fills the activity's track info fields before showing dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoListener implements TrackInfoListener2 {
   final AudioItem item;
   
   final Audio111370 activity;
   
   TrackInfoListener(Audio111370 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void onTrackInfo(TrackInfo info) {
      this.activity.removeDialog(3);
      this.activity.infoTask = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      // A null result gives empty artist, album and year instead of nulls. The title and extra
      // text always come from the item.
      if(info != null) {
         this.activity.trackInfoArtist = info.getArtist();
         this.activity.trackInfoAlbum = info.getAlbum();
         this.activity.trackInfoYear = info.getYear();
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoYear = "";
      }

      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoExtra = this.item.getDescription();
      // The scroll offset is reset to the top, and showingTrackInfo is set before showDialog(2).
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.pendingTrackItem = null;
      this.activity.showDialog(2);
   }
}
