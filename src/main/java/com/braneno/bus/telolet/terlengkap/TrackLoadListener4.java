/*
 * Passes a track load result for the item on to the activity's showTrackInfo, so each callback,
 * whether success or error, leads to exactly one showTrackInfo call.
 */
package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListener4 implements TrackLoadListener3 {
   final Audio111315 audio;
   final AudioItem item;

   TrackLoadListener4(final Audio111315 audio, final AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public void onTrackLoaded(final TrackMetadata metadata) {
      audio.showTrackInfo(item, metadata);
   }

   @Override
   public void onError(final String path, final int errorCode) {
      final String logMessage = "onError: " + errorCode + " for: " + path;
      // Only codes -3 and -1 store the failing path in errorPath; other codes leave it as it was,
      // and both paths show empty metadata.
      switch (errorCode) {
         case -3:
         case -1:
            audio.errorPath = path;
            break;
         default:
            // Other errors - silently ignore
            break;
      }
      audio.showTrackInfo(item, TrackMetadata.empty());
   }
}
