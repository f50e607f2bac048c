/*
 * Shows the info dialog for an item without fetched details. It closes dialog 3 and drops the task
 * and pending item. It fills the title and subtitle from the item, leaves the other fields empty,
 * prepares the dialog and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackSetupRunnable
  implements Runnable
{
  final Audio111351 audio;
  final AudioItem item;

  TrackSetupRunnable(Audio111351 audio, AudioItem audioItem)
  {
    this.audio = audio;
    this.item = audioItem;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    this.audio.infoTask = null;
    this.audio.pendingTrackItem = null;
    this.audio.infoTitle = this.item.getTitle();
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoGenre = "";
    this.audio.infoExtra = "";
    this.audio.infoSubtitle = this.item.getDescription();
    this.audio.prepareInfoDialog();
    this.audio.infoDialogOpen = true;
    this.audio.showDialog(2);
  }
}
