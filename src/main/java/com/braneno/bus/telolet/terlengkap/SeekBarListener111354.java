/*
 * Handles user drags on the seek bar. It seeks the audio service only when Audio111354 reports its
 * playlist playing, and updates the time text either way.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener111354 implements SeekBar.OnSeekBarChangeListener {
    final Audio111354 audio;

	SeekBarListener111354(Audio111354 a) {
        this.audio = a;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from code pass fromUser false and are ignored here, so progress
        // updates cause no seek.
        if (fromUser && audio.audioService != null) {
            if (audio.isPlaylistPlaying()) {
                audio.audioService.seekTo(progress);
            }
            audio.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    /**
     * Touch start and stop need no handling, since seeking happens on each progress change.
     */
    public final void onStartTrackingTouch(SeekBar arg0) {}
    public final void onStopTrackingTouch(SeekBar arg0) {}
}
