package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Audio111328's seek bar listener: the user's drag seeks the playing track (its copy of SeekListener, lost beside Audio111307's).
final class SeekListener111328 implements SeekBar.OnSeekBarChangeListener {
    final Audio111328 audio;

    SeekListener111328(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
