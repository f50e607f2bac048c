/*
 * After metadata arrives, replaces dialog 3 with dialog 2. setStreamTrackInfo fills the fields
 * from the item and the result, and the scroll offset is reset to 0 before showing.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedRunnableTwo implements Runnable {
   final Audio111372 activity;
   
   final AudioItem item;
   
   final TrackMetadata result;

   TrackInfoLoadedRunnableTwo(Audio111372 activity, AudioItem item, TrackMetadata result) {
      this.activity = activity;
      this.item = item;
      this.result = result;
   }

   public final void run() {
      this.activity.removeDialog(3);
      this.activity.setStreamTrackInfo(this.item, this.result);
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
