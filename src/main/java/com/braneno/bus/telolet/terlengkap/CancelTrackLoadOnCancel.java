/*
 * When the dialog it listens to is cancelled, stops any pending track info load on Audio111348 and
 * clears that load's state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTrackLoadOnCancel
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio111348 audio;

    CancelTrackLoadOnCancel(Audio111348 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // Does nothing when no load is pending. Otherwise the task is cancelled with interruption
        // allowed, the task and pending item are cleared, and dialog id 3 is removed.
        if(audio.trackInfoTask != null)
        {
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.pendingTrackInfoItem = null;
            audio.removeDialog(3);
        }
    }
}
