/*
 * Only user changes made while a service is bound have any effect. The player seeks only when it
 * is playing from this activity's playlist, but the time label follows the thumb either way.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener11 implements SeekBar.OnSeekBarChangeListener {

    final Audio111339 audio;

    SeekBarListener11(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingFromPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    /**
     * Touch start and stop need no handling, because each change is applied in onProgressChanged
     * as it happens.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
