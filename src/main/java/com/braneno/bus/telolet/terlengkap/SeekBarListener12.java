package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * SeekBarListener12. OnSeekBarChangeListener of Audio111341.
 *
 * Only user-initiated progress changes are handled; they seek the
 * AudioService when seeking is possible and update the position text.
 */
final class SeekBarListener12
        implements SeekBar.OnSeekBarChangeListener {

    final Audio111341 audio;

    SeekBarListener12(Audio111341 audio) {
        this.audio = audio;
    }

    /**
     * Called when the seek bar position changes.
     * Programmatic progress updates are ignored here.
     */
    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress,
                                        boolean fromUser) {
        if (!fromUser || audio.audioService == null)
            return;

        // Seek to the new position
        if (audio.isServiceBound()) {
            audio.audioService.seekTo(progress);
        }

        // Update the position text with the formatted time
        audio.setPositionText(TimeFormatter.format(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
