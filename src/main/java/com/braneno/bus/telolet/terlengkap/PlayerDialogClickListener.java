package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Clears the showing-track-info flag when the player dialog is clicked.
 */
final class PlayerDialogClickListener
    implements DialogInterface.OnClickListener
{
    final Audio111388 activity;

    PlayerDialogClickListener(Audio111388 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.showingTrackInfo = false;
    }
}
