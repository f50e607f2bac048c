/*
 * Reacts to user drags of the progress bar. When the service exists, it seeks only if the activity
 * is playing its own playlist, but it always updates the shown time from the drag position.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListenerA implements SeekBar.OnSeekBarChangeListener {
    final Audio111395 activity;

    ProgressSeekListenerA(final Audio111395 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar,
            final int progress, final boolean fromUser) {
        // Progress set from code arrives with fromUser false and is ignored, so updating the bar
        // never triggers a seek.
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingOwnPlaylist())
                activity.audioService.seekTo(progress);
            activity.setCurrentTime(Audio111395.formatTime(progress));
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
