/*
 * Removes dialog id 3 on Audio111349 and shows a long toast with the unable_to_get_track_info
 * text.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class SecondTrackInfoErrorRunnable
    implements Runnable
{
    final Audio111349 audio;

    SecondTrackInfoErrorRunnable(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void run()
    {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
