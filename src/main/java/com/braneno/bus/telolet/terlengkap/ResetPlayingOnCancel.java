/*
 * Clears showingTrackInfo on Audio111348 when the dialog this listener is attached to is
 * cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ResetPlayingOnCancel
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio111348 audio;

    ResetPlayingOnCancel(Audio111348 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        audio.showingTrackInfo = false;
    }
}
