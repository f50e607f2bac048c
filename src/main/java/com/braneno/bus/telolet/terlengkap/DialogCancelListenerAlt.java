/*
 * Cancel listener that clears the Audio111355 activity's trackInfoShown flag when its dialog is
 * cancelled, such as by the back key.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListenerAlt
    implements android.content.DialogInterface.OnCancelListener
{

    final Audio111355 activity;

    DialogCancelListenerAlt(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.trackInfoShown = false;
    }
}
