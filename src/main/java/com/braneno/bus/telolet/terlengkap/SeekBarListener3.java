/*
 * Seeks playback when the user moves the seek bar. Changes not made by the user, or made while
 * there is no audio service, are ignored. The time text updates even when the service is not
 * bound, but the seek happens only when it is bound. Touch start and stop do nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener3 implements android.widget.SeekBar.OnSeekBarChangeListener {

    SeekBarListener3(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser && activity.audioService != null) {
            if(activity.isServiceBound())
                activity.audioService.seekTo(progress);
            activity.setTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    final Audio111382 activity;
}
