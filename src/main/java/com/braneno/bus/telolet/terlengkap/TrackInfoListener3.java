/*
 * Shows fetched track info. It removes dialog 3, resets the load state, fills the activity's info
 * fields from the item and the received info, marks the info dialog as showing and opens dialog 2
 * last, after the fields are set.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoListener3 implements TrackInfoListener2 {
   final Audio111315 audio;
   final AudioItem item;

   TrackInfoListener3(final Audio111315 audio, final AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public void onTrackInfo(final TrackInfo trackInfo) {
      audio.removeDialog(3);
      audio.resetLoadState();
      audio.infoTitle = item.getTitle();
      // With null info, artist, album and year become empty strings; the comment is blanked in
      // both cases.
      if (trackInfo != null) {
         audio.infoArtist = trackInfo.getArtist();
         audio.infoAlbum = trackInfo.getAlbum();
         audio.infoYear = trackInfo.getYear();
      } else {
         audio.infoArtist = "";
         audio.infoAlbum = "";
         audio.infoYear = "";
      }
      audio.infoComment = "";
      audio.infoDescription = item.getDescription();
      audio.refreshDialogState();
      audio.infoDialogShowing = true;
      audio.resetTrackInfo();
      audio.showDialog(2);
   }
}
