/*
 * Receives the result of loading metadata for one item and passes it to the activity's
 * postTrackInfoAndClear. On error it passes empty metadata instead, so the activity is handed a
 * result either way.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlaybackCallback implements TrackLoadListener3 {
   final AudioItem item;
   
   final Audio111370 activity;
   
   PlaybackCallback(Audio111370 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void onTrackLoaded(TrackMetadata track) {
      this.activity.postTrackInfoAndClear(this.item, track);
   }

   public final void onError(String path, int code) {
      String message = "onError: " + code + " for: " + path;
      switch(code) {
      // For codes -3 and -1, the failing path is stored in lastMetadataHtml. Other codes leave
      // that field unchanged.
      case -3:
      case -1:
         this.activity.lastMetadataHtml = path;
         break;
      default:
      }
      this.activity.postTrackInfoAndClear(this.item, TrackMetadata.empty());
   }
}
