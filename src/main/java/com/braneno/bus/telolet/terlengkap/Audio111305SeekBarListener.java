/*
 * Acts only on user-driven changes while an audio service exists. Programmatic setProgress calls,
 * such as those from the progress updater, arrive with fromTouch false and are ignored. The
 * service seeks only while a playlist is playing, but the time label always follows the dragged
 * position.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class Audio111305SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio111305 audio;

    Audio111305SeekBarListener(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        if (fromTouch && this.audio.audioService != null) {
            if (this.audio.isPlayingPlaylist()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
