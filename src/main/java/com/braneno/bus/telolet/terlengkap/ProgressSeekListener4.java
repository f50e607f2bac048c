/*
 * Reacts only to seek bar moves made by the user while the playback service is set. The service
 * seeks to the new position only when the activity's playlist is the one playing, but the time
 * text is updated in both cases. Touch start and stop need no action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * Updates current time when user drags the seek bar thumb.
 */
final class ProgressSeekListener4
    implements SeekBar.OnSeekBarChangeListener
{
    final Audio111388 activity;

    ProgressSeekListener4(Audio111388 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onProgressChanged(
        SeekBar seekBar,
        int progress,
        boolean fromUser)
    {
        if (fromUser && activity.audioService != null)
        {
            // When another playlist is playing, the drag moves only the bar and the text, and
            // playback is not touched.
            if (activity.isPlayingPlaylist())
            {
                activity.audioService.seekTo(progress);
            }

            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    /** {@inheritDoc} */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
