/*
 * Dialog click listener that clears the Audio111355 activity's trackInfoShown flag for any button,
 * since the button index is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListenerAlt
    implements android.content.DialogInterface.OnClickListener
{

    final Audio111355 activity;

    DialogClickListenerAlt(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.trackInfoShown = false;
    }
}
