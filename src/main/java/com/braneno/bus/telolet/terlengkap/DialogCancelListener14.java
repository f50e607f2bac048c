/*
 * Cancel listener that clears the Audio111354 activity's trackInfoShown flag when its dialog is
 * cancelled, such as by the back key.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener14
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio111354 activity;

    DialogCancelListener14(Audio111354 audio1111354)
    {
        activity = audio1111354;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.trackInfoShown = false;
    }
}
