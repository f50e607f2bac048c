/*
 * Receives the result of a track info lookup for one item and swaps dialog 3 for dialog 2. The
 * title and description always come from the item. Artist, album and year come from the result, or
 * are blank when it is null. The scroll position is reset and the task reference cleared.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondTrackInfoLoadedHandler implements TrackInfoListener2 {
   final AudioItem item;
   final Audio111338 activity;

   SecondTrackInfoLoadedHandler(Audio111338 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo result) {
      this.activity.removeDialog(3);
      this.activity.pendingTrack = null;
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
      this.activity.trackInfoDescription = this.item.getDescription();
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.trackInfoTask = null;
      this.activity.showDialog(2);
   }
}
