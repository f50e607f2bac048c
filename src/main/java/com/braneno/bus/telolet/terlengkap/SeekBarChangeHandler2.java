/*
 * Turns user drags on the seek bar into seeks on the player service and keeps the current-time
 * text in step with the thumb.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * Handles user seeking commands.
 */
final class SeekBarChangeHandler2 implements SeekBar.OnSeekBarChangeListener {
    final Audio111346 activity;

    SeekBarChangeHandler2(final Audio111346 activity1) {
        activity = activity1;
    }

    @Override
    public final void onProgressChanged(
            final android.widget.SeekBar seekBar,
            final int progress, final boolean fromUser) {
        // Only user drags act. Calls to setProgress from the progress updater also fire this
        // callback, with fromUser false, and are ignored here.
        if (fromUser && (activity.audioService != null)) {
            if(activity.isServiceBound()) {
                activity.audioService.seekTo ( progress );
            }
            // The time text follows the thumb even when the service is not bound and no seek is
            // sent.
            activity.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(
            final android.widget.SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(
            final android.widget.SeekBar seekBar) {
    }
}
