package com.braneno.bus.telolet.terlengkap;

final class TrackLoadListener4 implements TrackLoadListener3 {
   final Audio111315 audio;
   final AudioItem item;

   TrackLoadListener4(final Audio111315 audio, final AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public void onLoaded(final TrackMetadata metadata) {
      Audio111315.showTrackInfo(audio, item, metadata);
   }

   @Override
   public void onError(final String path, final int errorCode) {
      final String logMessage = "onError: " + errorCode + " for: " + path;
      switch (errorCode) {
         case -3:
         case -1:
            audio.errorPath = path;
            break;
         default:
            // Other errors - silently ignore
            break;
      }
   }
}
