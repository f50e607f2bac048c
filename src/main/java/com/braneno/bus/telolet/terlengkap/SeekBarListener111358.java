/*
 * Only user drags act. Progress set from code arrives with fromUser false, so it never loops back
 * into seekTo.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Audio111358's seek bar: a drag seeks the playing track and shows the time.
final class SeekBarListener111358 implements SeekBar.OnSeekBarChangeListener {
    final Audio111358 activity;

    SeekBarListener111358(Audio111358 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a player, nothing happens, not even the label update.
        if (fromUser && activity.player != null) {
            // When isActive() is false, only the label follows the thumb. A drag to 30000 shows
            // TimeFormatter.format(30000) without seeking.
            if (activity.isActive()) {
                activity.player.seekTo(progress);
            }
            activity.setPositionText(TimeFormatter.format(progress));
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
