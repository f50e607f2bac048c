/*
 * Clears showingTrackInfo on Audio111348 when any button of its dialog is clicked; the button
 * index is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ResetPlayingOnClick
    implements android.content.DialogInterface.OnClickListener
{
    final Audio111348 audio;

    ResetPlayingOnClick(Audio111348 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
