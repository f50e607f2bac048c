/*
 * Receives the result of a track info lookup for one item and swaps dialog 3 for dialog 2. The
 * title and location come from the item. Artist, album and year come from the result, or are blank
 * when it is null. The pending task and item are cleared.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedHandler implements TrackInfoListener2 {
   final AudioItem item;
   final Audio111337 activity;

   TrackInfoLoadedHandler(Audio111337 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo result) {
      this.activity.removeDialog(3);
      this.activity.trackInfoTask = null;
      this.activity.trackInfoTitle = this.item.getTitle();
      // A null result still opens the dialog, with only the item's own fields filled.
      if(result != null) {
         this.activity.trackInfoArtist = result.getArtist();
         this.activity.trackInfoAlbum = result.getAlbum();
         this.activity.trackInfoYear = result.getYear();
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoYear = "";
      }

      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoLocation = this.item.getDescription();
      this.activity.showingTrackInfo = true;
      this.activity.pendingTrackItem = null;
      this.activity.showDialog(2);
   }
}
