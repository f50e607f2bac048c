package com.braneno.bus.telolet.terlengkap;

final class PrepareTrackRunnable5
  implements Runnable
{
  final Audio111352 audio;
  final AudioItem item;
  final TrackMetadata info;

  PrepareTrackRunnable5(Audio111352 audio, AudioItem audioItem, TrackMetadata trackMetadata)
  {
    this.audio = audio;
    this.item = audioItem;
    this.info = trackMetadata;
  }

  @Override
  public final void run()
  {
    this.audio.removeDialog(3);
    Audio111352.access$3200(this.audio, this.item, this.info);
    Audio111352.access$4600(this.audio);
    this.audio.infoDialogOpen = true;
    this.audio.showDialog(2);
    Audio111352.access$4100(this.audio, this.item.getUrl());
  }
}
