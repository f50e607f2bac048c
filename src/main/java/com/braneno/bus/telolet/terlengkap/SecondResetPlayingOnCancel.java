/*
 * Clears showingTrackInfo on Audio111349 when the dialog this listener is attached to is
 * cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class SecondResetPlayingOnCancel
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio111349 audio;

    SecondResetPlayingOnCancel(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        audio.showingTrackInfo = false;
    }
}
