/*
 * Seeks the audio service of Audio111347 when the user drags its seek bar, and keeps the time
 * label in step with the drag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListener8 implements SeekBar.OnSeekBarChangeListener
{
    final Audio111347 activity;
    
    ProgressSeekListener8(final Audio111347 activity) {
        this.activity = activity;
    }
    
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user drags act. The setProgress calls made by ProgressUpdateRunnable14 arrive with
        // fromUser false and cause no seek back into the service.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isServiceBound()) {
                this.activity.audioService.seekTo(progress);
            }
            // The label follows the drag even when the service is not bound. It can then show a
            // time that was never sought.
            this.activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }
    
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
