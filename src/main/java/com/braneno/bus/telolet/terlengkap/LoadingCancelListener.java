/*
 * Runs when the loading dialog is cancelled while a track info task is set. It cancels the task
 * with interruption, drops the pending item, clears the track info fields and removes dialog 3;
 * with no task set it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Cancels in-flight track info retrieval when the loading dialog is dismissed.
 */
final class LoadingCancelListener
    implements DialogInterface.OnCancelListener
{
    final Audio111388 activity;

    LoadingCancelListener(Audio111388 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (activity.currentTask != null)
        {
            activity.currentTask.cancel(true);
            activity.pendingTrackItem = null;
            activity.clearTrackInfoFields();
            activity.removeDialog(3);
        }
    }
}
