/*
 * Only user drags act. Progress set from code arrives with fromUser false, so it never loops back
 * into seekTo.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Audio111332's seek bar: a drag seeks the playing track and shows the time.
final class SeekBarListener111332 implements SeekBar.OnSeekBarChangeListener {
    final Audio111332 activity;

    SeekBarListener111332(Audio111332 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without an audioPlayer, nothing happens, not even the label update.
        if (fromUser && activity.audioPlayer != null) {
            // When isAudioServiceBound() is false, only the label follows the thumb. A drag to
            // 30000 shows TimeFormatter.format(30000) without seeking.
            if (activity.isAudioServiceBound()) {
                activity.audioPlayer.seekTo(progress);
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
