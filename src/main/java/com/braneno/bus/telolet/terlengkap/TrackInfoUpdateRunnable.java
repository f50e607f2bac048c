/*
 * Opens dialog 2 with only what the item itself holds. After removing dialog 3 and resetting the
 * load and track-info state, it sets the title and description, blanks artist, album, year and
 * comment, and then flags the dialog as showing.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoUpdateRunnable implements Runnable {
   final Audio111315 audio;
   final AudioItem item;

   TrackInfoUpdateRunnable(final Audio111315 audio, final AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public void run() {
      audio.removeDialog(3);
      audio.resetLoadState();
      audio.resetTrackInfo();
      audio.infoTitle = item.getTitle();
      audio.infoArtist = "";
      audio.infoAlbum = "";
      audio.infoYear = "";
      audio.infoComment = "";
      audio.infoDescription = item.getDescription();
      audio.refreshDialogState();
      audio.infoDialogShowing = true;
      audio.showDialog(2);
   }
}
