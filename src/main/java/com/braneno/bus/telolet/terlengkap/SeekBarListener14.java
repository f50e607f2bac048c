/*
 * Seeks the player when the user drags the seek bar of Audio111349, and updates the time label to
 * match.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener14
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final Audio111349 audio;

    SeekBarListener14(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Progress set from code, such as the once-a-second refresh, arrives with the user flag
        // false and is ignored. The label updates on any user drag, but a seek happens only while
        // a playlist is playing.
        if(flag && audio.audioService != null)
        {
            if(audio.hasPlayingPlaylist())
                audio.audioService.seekTo(i);
            audio.setTimeCurrent(Audio111349.formatTime(i));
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
