/*
 * Reacts to user drags of the progress bar. When the service exists, it seeks only if the service
 * is bound, but it always shows the dragged position as time text.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListenerB3 implements SeekBar.OnSeekBarChangeListener {
    final Audio111396 activity;

    ProgressSeekListenerB3(final Audio111396 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar,
            final int progress, final boolean fromUser) {
        // With no service, the drag moves the bar but neither seeks nor changes the time text.
        if (fromUser && activity.audioService != null) {
            if (activity.isServiceBound())
                activity.audioService.seekTo(progress);
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        // Intentionally empty
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // Intentionally empty
    }
}
