/*
 * When its dialog is cancelled, stops the Audio111354 activity's running track info task if there
 * is one, clears the pending item and the task reference, and removes dialog id 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadingCancelListener3
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio111354 activity;

    LoadingCancelListener3(Audio111354 audio1111354)
    {
        activity = audio1111354;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(activity.trackInfoTask != null)
        {
            activity.trackInfoTask.cancel(true);
            activity.pendingTrackItem = null;
            activity.trackInfoTask = null;
            activity.removeDialog(3);
        }
    }
}
