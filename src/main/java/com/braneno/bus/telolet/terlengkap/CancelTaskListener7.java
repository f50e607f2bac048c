/*
 * On dialog cancel, stops any running cacheRefreshTask with interruption allowed, drops the
 * pending track item and removes dialog 3. When no task is set, it does nothing at all.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskListener7 implements DialogInterface.OnCancelListener {

    final Audio111335 player;

    CancelTaskListener7(Audio111335 activity) {
        player = activity;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        if (player.cacheRefreshTask != null) {
            player.cacheRefreshTask.cancel(true);
            player.pendingTrackItem = null;
            player.cacheRefreshTask = null;
            player.removeDialog(3);
        }
    }
}
