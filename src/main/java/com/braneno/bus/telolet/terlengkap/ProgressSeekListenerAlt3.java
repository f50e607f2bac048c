/*
 * Seeks the audio service of Audio111348 when the user drags its seek bar, and keeps the time
 * label in step with the drag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListenerAlt3 implements SeekBar.OnSeekBarChangeListener
{
    final Audio111348 activity;
    
    ProgressSeekListenerAlt3(final Audio111348 activity) {
        this.activity = activity;
    }
    
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user drags act. Programmatic setProgress calls arrive with fromUser false and do
        // not seek.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isPlayingPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }
            // The label updates even when isPlayingPlaylist() is false and no seek happened, so
            // the label can show a time that was never sought.
            this.activity.setCurrentTime(Audio111348.formatTime(progress));
        }
    }
    
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
