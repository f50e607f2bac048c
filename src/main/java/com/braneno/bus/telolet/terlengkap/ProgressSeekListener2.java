/*
 * Forwards user drags of the Audio111375 seek bar. The service seeks only while this screen's
 * playlist is playing, but the time label always shows the dragged position.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListener2
        implements SeekBar.OnSeekBarChangeListener {
    final Audio111375 audio;

    ProgressSeekListener2(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Progress set from code has fromUser false, so it never triggers a seek or a label update
        // here.
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingPlaylist())
                audio.audioService.seekTo(progress);
            audio.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
