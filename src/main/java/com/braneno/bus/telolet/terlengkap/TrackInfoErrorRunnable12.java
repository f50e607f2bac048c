/*
 * Removes dialog id 3 on Audio111348 and shows a long toast with the unable_to_get_track_info
 * text.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable12
    implements Runnable
{
    final Audio111348 audio;

    TrackInfoErrorRunnable12(Audio111348 audio)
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
