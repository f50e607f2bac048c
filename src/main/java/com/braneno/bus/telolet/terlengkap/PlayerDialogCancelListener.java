package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Clears the showing-track-info flag when the player dialog is canceled.
 */
final class PlayerDialogCancelListener
    implements DialogInterface.OnCancelListener
{
    final Audio111388 activity;

    PlayerDialogCancelListener(Audio111388 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.showingTrackInfo = false;
    }
}
