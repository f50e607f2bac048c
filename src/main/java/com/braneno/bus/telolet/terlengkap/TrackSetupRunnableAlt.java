/*
 * Shows the info dialog for an item without fetched details. It closes dialog 3 and drops the task
 * and pending item. It fills the title and subtitle from the item, leaves the other fields empty,
 * scrolls the info back to the top and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackSetupRunnableAlt
  implements Runnable
{
  final Audio111352 audio;
  final AudioItem item;

  TrackSetupRunnableAlt(Audio111352 audio, AudioItem audioItem)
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
    this.audio.trackInfoScrollY = 0;
    this.audio.infoDialogOpen = true;
    this.audio.showDialog(2);
  }
}
