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
    Audio111352.access$5000(this.audio);
    Audio111352.access$5300(this.audio);
    this.audio.infoTitle = this.item.getTitle();
    this.audio.infoArtist = "";
    this.audio.infoAlbum = "";
    this.audio.infoGenre = "";
    this.audio.infoExtra = "";
    this.audio.infoSubtitle = this.item.getSubtitle();
    Audio111352.access$4600(this.audio);
    this.audio.infoDialogOpen = true;
    this.audio.showDialog(2);
  }
}
