/*
 * When the dialog it listens to is cancelled, stops the pending track info load on Audio111349 and
 * clears that load's state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class SecondCancelTrackLoadOnCancel
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio111349 audio;

    SecondCancelTrackLoadOnCancel(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // Does nothing unless infoLoadTask is set. Otherwise the task is cancelled with
        // interruption allowed, the task and pending item are cleared, and dialog id 3 is removed.
        if(audio.infoLoadTask != null)
        {
            audio.infoLoadTask.cancel(true);
            Audio111349.clearInfoLoadTask(audio);
            Audio111349.clearTrackInfoItem(audio);
            audio.removeDialog(3);
        }
    }
}
