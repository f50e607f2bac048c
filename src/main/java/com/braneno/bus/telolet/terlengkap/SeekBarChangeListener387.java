/*
 * Reacts only to changes made by the user and only while the audio service exists; progress
 * changes made by code are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarChangeListener387 implements android.widget.SeekBar.OnSeekBarChangeListener {
    final Audio111387 audio;

    SeekBarChangeListener387(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            // The service seeks only when the activity is playing its own playlist. The time label
            // follows the thumb in every case, for example 75000 is formatted by TimeFormatter.
            if (audio.isPlayingPlaylist())
                audio.audioService.seekTo(progress);
            audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {
    }
}
