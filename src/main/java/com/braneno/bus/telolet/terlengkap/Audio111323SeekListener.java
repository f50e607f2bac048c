/*
 * Reacts only to drags by the user, not to progress the screen sets itself; the time text follows
 * the thumb even when the player is not bound.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Audio111323's seek bar: a drag seeks the playing track and shows the time.
final class Audio111323SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio111323 activity;

    Audio111323SeekListener(Audio111323 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.player != null) {
            // Seeking needs a bound player, and the bar's progress is passed to seekTo unchanged.
            if (activity.isPlayerBound()) {
                activity.player.seekTo(progress);
            }
            activity.setPositionText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
