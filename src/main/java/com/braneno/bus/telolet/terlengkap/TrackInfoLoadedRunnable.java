/*
 * After metadata arrives, replaces dialog 3 with dialog 2. postTrackInfo fills the fields from the
 * item and the result, and the scroll offset is reset to 0 before showing.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackInfoLoadedRunnable implements Runnable {
   final Audio111370 activity;
   
   final AudioItem item;
   
   final TrackMetadata result;

   TrackInfoLoadedRunnable(Audio111370 activity, AudioItem item, TrackMetadata result) {
      this.activity = activity;
      this.item = item;
      this.result = result;
   }

   public final void run() {
      this.activity.removeDialog(3);
      this.activity.postTrackInfo(this.item, this.result);
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
