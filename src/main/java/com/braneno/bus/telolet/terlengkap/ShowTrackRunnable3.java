package com.braneno.bus.telolet.terlengkap;

final class ShowTrackRunnable3 implements Runnable
{
  final Audio111306 activity;
  final AudioItem   item;
  ShowTrackRunnable3(Audio111306 activity, AudioItem item){
    this.activity = activity;
    this.item = item;
  }
  @Override
  public final void run() {
    activity.removeDialog(3);
    Audio111306.dismissTrackDialog(activity);
    Audio111306.resetTrackInfo(activity);
    activity.trackInfoTitle = this.item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoStream = this.item.getStreamUrl();
    Audio111306.updateTrackInfoView(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
