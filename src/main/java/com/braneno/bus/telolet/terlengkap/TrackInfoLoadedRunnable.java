package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedRunnable implements Runnable {
   final Audio111370 activity;
   
   final AudioItem item;
   
   final LoadedTrack result;

   TrackInfoLoadedRunnable(Audio111370 activity, AudioItem item, LoadedTrack result) {
      this.activity = activity;
      this.item = item;
      this.result = result;
   }

   public final void run() {
      this.activity.removeDialog(3);
      Audio111370.showMetadata(this.activity, this.item, this.result);
      Audio111370.prepareInfoDialog(this.activity);
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
      Audio111370.fetchTrackInfo(this.activity, this.item.getPath());
   }
}
