/*
 * Clears showingTrackInfo on Audio111349 when any button of its dialog is clicked; the button
 * index is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class SecondResetPlayingOnClick
    implements android.content.DialogInterface.OnClickListener
{
    final Audio111349 audio;

    SecondResetPlayingOnClick(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
