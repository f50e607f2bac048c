package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * SeekBar change listener that updates the time display as the user drags the progress bar.
 *
 * Only reacts to drags that originate from user interaction (fromUser == true)
 * and only seeks when playing from the playlist.
 */
class Audio111351SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio111351 audio;

    Audio111351SeekBarListener(Audio111351 audio) {
        this.audio = audio;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            // Only seek when playing from playlist
            if (audio.isServiceBound()) {
                audio.audioService.seekTo(progress);
            }
            audio.setPositionText(TimeFormatter.format(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
