package com.braneno.bus.telolet.terlengkap;

/**
 * Runnable that shows track info dialog on UI thread.
 * Dismisses progress dialog and shows info dialog with loaded metadata.
 */
final class ShowTrackRunnable4 implements Runnable {
   final Audio111315 audio;
   final AudioItem item;
   final TrackMetadata loaded;

   ShowTrackRunnable4(final Audio111315 audio, final AudioItem item, final TrackMetadata loaded) {
      this.audio = audio;
      this.item = item;
      this.loaded = loaded;
   }

   @Override
   public void run() {
      audio.removeDialog(3);
      audio.applyTrackMetadata(item, loaded);
      audio.refreshDialogState();
      audio.infoDialogShowing = true;
      audio.showDialog(2);
   }
}
