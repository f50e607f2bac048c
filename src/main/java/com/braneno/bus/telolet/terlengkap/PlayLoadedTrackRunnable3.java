/*
 * Replaces dialog 3 with dialog 2 for a loaded track: it stores the item and metadata through
 * setTrackInfo, scrolls the info back to the top and marks the info as showing.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayLoadedTrackRunnable3 implements Runnable {
   final Audio111338 activity;
   final AudioItem item;
   final TrackMetadata result;

   PlayLoadedTrackRunnable3(Audio111338 activity, AudioItem item, TrackMetadata result) {
      this.activity = activity;
      this.item = item;
      this.result = result;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      this.activity.setTrackInfo(this.item, this.result);
      this.activity.trackInfoScrollY = 0;
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
