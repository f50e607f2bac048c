/*
 * Seeks playback when the user drags the seek bar and updates the time text. Progress changes made
 * in code are ignored, and so are all changes when there is no audio service.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    final Audio111329 audio;

    SeekBarProgressListener(Audio111329 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.audio.audioService != null) {
            // When the activity is not active the seek is skipped, but the time text still follows
            // the thumb.
            if (this.audio.isActive()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
