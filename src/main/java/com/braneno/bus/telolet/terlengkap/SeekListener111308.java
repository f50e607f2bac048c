/*
 * Only user drags act. Progress set from code arrives with fromUser false, so it never loops back
 * into seekTo.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Audio111308's seek bar: a drag seeks the playing track and shows the time.
final class SeekListener111308 implements SeekBar.OnSeekBarChangeListener {
    final Audio111308 activity;

    SeekListener111308(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without an audioService, nothing happens, not even the label update.
        if (fromUser && activity.audioService != null) {
            // When isPlayingThisPlaylist() is false, only the label follows the thumb. A drag to
            // 30000 shows TimeFormatter.format(30000) without seeking.
            if (activity.isPlayingThisPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(TimeFormatter.format(progress));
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
