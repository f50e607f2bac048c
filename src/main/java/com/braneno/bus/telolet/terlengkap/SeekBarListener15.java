/*
 * Seek bar listener for Audio111355 that seeks the audio service while it is bound and updates the
 * time text; touch start and stop do nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener15
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final Audio111355 activity;

    SeekBarListener15(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // flag is fromUser, so progress set by code, such as the periodic updater, never causes a
        // seek.
        if(flag && activity.audioService != null)
        {
            if(activity.isAudioServiceBound())
                activity.audioService.seekTo(i);
            activity.setTimeText(TimeFormatter.format(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
