package com.braneno.bus.telolet.terlengkap;

final class TrackInfoRunnable2 implements Runnable {
   final Audio111370 activity;
   
   final AudioItem item;
   
   TrackInfoRunnable2(Audio111370 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void run() {
      this.activity.removeDialog(3);
      Audio111370.clearTrackInfo(this.activity);
      Audio111370.resetInfoState(this.activity);
      this.activity.trackInfoTitle = this.item.getTitle();
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoExtra = this.item.getExtraInfo();
      Audio111370.prepareInfoDialog(this.activity);
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
