/*
 * Forwards user drags of the Audio111376 seek bar. The service seeks only while this screen's
 * playlist is playing, but the time label always shows the dragged position.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListener22
        implements SeekBar.OnSeekBarChangeListener {
    final Audio111376 audio;

    ProgressSeekListener22(Audio111376 audio111376) {
        this.audio = audio111376;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Progress set from code has fromUser false, so it never triggers a seek or a label update
        // here.
        if (fromUser && audio.audioService != null) {
            if (audio.isPlaylistPlaying())
                audio.audioService.seekTo(progress);
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
