/*
 * Routes track loading results for one item into showTrackInfo, so success and failure both end in
 * the same display call.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondTrackLoadListener implements TrackLoadListener3 {
   final AudioItem item;
   final Audio111338 activity;

   SecondTrackLoadListener(Audio111338 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onTrackLoaded(TrackMetadata result) {
      this.activity.showTrackInfo(this.item, result);
   }

   @Override
   public final void onError(String message, int errorCode) {
      String errorMsg = "onError: " + errorCode + " for: " + message;
      switch(errorCode) {
      // Codes -3 and -1 keep the message as lastStreamHtml; every error then shows empty metadata.
      case -3:   // fall through
      case -1:
         this.activity.lastStreamHtml = message;
         break;
      }
      this.activity.showTrackInfo(this.item, TrackMetadata.empty());
   }
}
