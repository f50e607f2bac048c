/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched. Both calls act
 * on the UI, so this must run on the main thread.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class ShowTrackErrorRunnable2 implements Runnable {
   final Audio111315 audio;

   ShowTrackErrorRunnable2(final Audio111315 audio) {
      this.audio = audio;
   }

   @Override
   public void run() {
      audio.removeDialog(3);
      Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
