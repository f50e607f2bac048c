/*
 * Turns user drags on the seek bar into seeks on the audio service and keeps the time label in
 * step. Touch start and stop need no handling.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SecondarySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final Audio111313 activity;

    SecondarySeekBarListener(Audio111313 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and is ignored, so the periodic bar
        // updates never trigger seeks.
        if (fromUser && activity.audioService != null) {
            // When the service is not bound, the label still follows the drag but no seek is
            // issued.
            if (activity.isServiceBound())
                activity.audioService.seekTo(progress);
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
