/*
 * Receives fetched track details for one item, closes dialog 3 and clears the task. It then fills
 * the screen's info fields from the item and the details, and opens the info dialog.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback8
  implements TrackInfoListener2
{
  final Audio111351 audio;
  final AudioItem item;

  TrackInfoCallback8(Audio111351 audio, AudioItem audioItem)
  {
    this.audio = audio;
    this.item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    this.audio.removeDialog(3);
    this.audio.infoTask = null;
    this.audio.infoTitle = this.item.getTitle();
    // With null details, artist, album and genre stay empty while the title and subtitle still
    // come from the item.
    if (paramTrackInfo != null)
    {
      this.audio.infoArtist = paramTrackInfo.getArtist();
      this.audio.infoAlbum = paramTrackInfo.getAlbum();
      this.audio.infoGenre = paramTrackInfo.getYear();
    }
    else
    {
      this.audio.infoArtist = "";
      this.audio.infoAlbum = "";
      this.audio.infoGenre = "";
    }
    this.audio.infoExtra = "";
    this.audio.infoSubtitle = this.item.getDescription();
    // prepareInfoDialog runs after every field is set and before showDialog(2), so the dialog is
    // built from the new values.
    this.audio.prepareInfoDialog();
    this.audio.infoDialogOpen = true;
    this.audio.pendingTrackItem = null;
    this.audio.showDialog(2);
  }
}
