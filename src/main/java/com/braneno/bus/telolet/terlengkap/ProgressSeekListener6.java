/*
 * Turns user drags of the seek bar into service seeks while a playlist is playing, and always
 * updates the current time text to the dragged position.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * Handles seek bar progress changes
 */
final class ProgressSeekListener6 implements SeekBar.OnSeekBarChangeListener {
    final Audio111319 audio;

    ProgressSeekListener6(Audio111319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // setProgress calls from code, such as the updater's, report fromUser false and return
        // here, so they never seek.
        if (!fromUser || audio.audioService == null) {
            return;
        }
        if (audio.isPlayingPlaylist()) {
            audio.audioService.seekTo(progress);
        }
        audio.setTimeCurrent(Audio111319.formatTime(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) { }
}
