package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedRunnableTwo implements Runnable {
   final Audio111372 activity;
   
   final AudioItem item;
   
   final LoadedTrack result;

   TrackInfoLoadedRunnableTwo(Audio111372 activity, AudioItem item, LoadedTrack result) {
      this.activity = activity;
      this.item = item;
      this.result = result;
   }

   public final void run() {
      this.activity.removeDialog(3);
      Audio111372.showMetadata(this.activity, this.item, this.result);
      Audio111372.prepareInfoDialog(this.activity);
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
      Audio111372.fetchTrackInfo(this.activity, this.item.getPath());
   }
}
