/*
 * Turns user drags on the seek bar into seeks on the Audio111391 activity's audio service and
 * updates the current-time text to match.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    final Audio111391 activity;

    SeekBarChangeHandler(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress changes are ignored. The seek itself needs a bound service, but
        // the time text updates whenever a service exists.
        if (fromUser && activity.audioService != null) {
            if (activity.isAudioServiceBound()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
