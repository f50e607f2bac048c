/*
 * Dialog click listener that clears the Audio111354 activity's trackInfoShown flag for any button,
 * since the button index is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListener11
    implements android.content.DialogInterface.OnClickListener
{

    final Audio111354 activity;

    DialogClickListener11(Audio111354 audio1111354)
    {
        activity = audio1111354;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.trackInfoShown = false;
    }
}
