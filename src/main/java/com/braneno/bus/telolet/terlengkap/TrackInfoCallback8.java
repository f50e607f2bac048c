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
    Audio111351.access$5000(this.audio);
    this.audio.infoTitle = this.item.getTitle();
    if (paramTrackInfo != null)
    {
      this.audio.infoArtist = paramTrackInfo.getArtist();
      this.audio.infoAlbum = paramTrackInfo.getAlbum();
      this.audio.infoGenre = paramTrackInfo.getGenre();
    }
    else
    {
      this.audio.infoArtist = "";
      this.audio.infoAlbum = "";
      this.audio.infoGenre = "";
    }
    this.audio.infoExtra = "";
    this.audio.infoSubtitle = this.item.getSubtitle();
    Audio111351.access$4600(this.audio);
    this.audio.infoDialogOpen = true;
    Audio111351.access$5300(this.audio);
    this.audio.showDialog(2);
  }
}
