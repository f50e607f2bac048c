/*
 * Only user drags act. Progress set from code arrives with fromUser false, so it never loops back
 * into seekTo.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Audio111364's seek bar: a drag seeks the playing track and shows the time.
final class SeekListener111364 implements SeekBar.OnSeekBarChangeListener {
    final Audio111364 audio;

    SeekListener111364(Audio111364 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without an audioService, nothing happens, not even the label update.
        if (fromUser && audio.audioService != null) {
            // When isPlaylistActive() is false, only the label follows the thumb. A drag to 30000
            // shows TimeFormatter.format(30000) without seeking.
            if (audio.isPlaylistActive()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Because the touch callbacks are empty, seekTo fires on every change during the drag.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
