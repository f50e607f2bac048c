/*
 * When its dialog is cancelled, stops the Audio111355 activity's running track info task if there
 * is one, clears the pending item and the task reference, and removes dialog id 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadingCancelListenerAlt
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio111355 activity;

    LoadingCancelListenerAlt(Audio111355 audio1113551)
    {
        activity = audio1113551;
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
