/*
 * Only user drags act. Calls to setProgress from code arrive with fromUser false, so they never
 * feed back into seekTo.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Audio111312's seek bar: a drag seeks the playing track and shows the time.
final class SeekBarChangeListener111312 implements SeekBar.OnSeekBarChangeListener {
    final Audio111312 activity;

    SeekBarChangeListener111312(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without an audioService, even the time label stays unchanged.
        if (fromUser && activity.audioService != null) {
            // When isPlayingPlaylist() is false, the label still follows the thumb but playback
            // does not move. A drag to 30000 shows only TimeFormatter.format(30000).
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The empty touch callbacks mean seeking happens on every change during a drag, not on
     * release.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
