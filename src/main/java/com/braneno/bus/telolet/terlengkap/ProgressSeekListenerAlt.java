/*
 * Handles user drags on the progress seek bar: with a bound service it seeks only when the
 * screen's playlist is the one playing, and it updates the time label in either case.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListenerAlt implements SeekBar.OnSeekBarChangeListener {
    final Audio111361 audio;

    ProgressSeekListenerAlt(Audio111361 audio) {
        this.audio = audio;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code rather than the user are ignored, so programmatic progress updates
        // never trigger a seek.
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }
}
