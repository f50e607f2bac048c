/*
 * Passes seek bar drags by the user to the playback service and mirrors the dragged position in
 * the current time text.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * Handles seek bar progress changes
 */
final class AltProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio111322 audio;

    AltProgressSeekListener(Audio111322 audio) { this.audio = audio; }

    public final void onProgressChanged(SeekBar bar, int value, boolean fromUser)
    {
        // setProgress calls from code, such as the periodic updater's, arrive with fromUser false
        // and stop here, so they never seek the service.
        if (!fromUser) {
            return;
        }
        if (audio.audioService == null) {
            return;
        }

        if (audio.isPlayingPlaylist())
        {
            audio.audioService.seekTo(value);
        }
        audio.setCurrentTimeText(Audio111322.formatTime(value));
    }

    public final void onStartTrackingTouch(SeekBar bar)
    {
    }

    public final void onStopTrackingTouch(SeekBar bar)
    {
    }
}
