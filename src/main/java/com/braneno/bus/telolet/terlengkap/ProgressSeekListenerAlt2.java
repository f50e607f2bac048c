/*
 * Turns user drags of the progress bar into seeks on the activity's audio service and updates the
 * position label; programmatic changes, where fromUser is false, are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * Listener for progress seek bar changes.
 * Handles user-initiated seeking and updates playback position.
 */
final class ProgressSeekListenerAlt2 implements SeekBar.OnSeekBarChangeListener {
   final Audio111316 audio;

   ProgressSeekListenerAlt2(final Audio111316 audio) {
      this.audio = audio;
   }

   @Override
   public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
      if (fromUser && audio.audioService != null) {
         // The label still updates when the service is not bound, as long as the service reference
         // is set.
         if (audio.isServiceBound()) {
            audio.audioService.seekTo(progress);
         }
         // Update time display
         audio.setPositionText(TimeFormatter.format(progress));
      }
   }

   @Override
   public void onStartTrackingTouch(final SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(final SeekBar seekBar) {
   }
}
