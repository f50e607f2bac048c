/*
 * Seeks playback when the user drags the seek bar and updates the position text. Progress changes
 * made in code are ignored, and so are all changes when there is no audio service.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarProgressAltListener implements SeekBar.OnSeekBarChangeListener {
    final Audio111330 audio;

    SeekBarProgressAltListener(Audio111330 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.audio.audioService != null) {
            // When the service is not bound the seek is skipped, but the text still follows the
            // thumb.
            if (this.audio.isAudioServiceBound()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setPositionText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
