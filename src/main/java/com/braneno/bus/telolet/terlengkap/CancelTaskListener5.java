/*
 * When the dialog is cancelled, cancels the running track-info task with interruption, clears it
 * and its pending item, and removes dialog 3; it does nothing if no task is set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskListener5 implements DialogInterface.OnCancelListener
{
  final Audio111306 activity;
  CancelTaskListener5(Audio111306 activity){
    this.activity = activity;
  }
  @Override
  public final void onCancel(DialogInterface dialog) {
    if (activity.infoTask != null)
    {
      activity.infoTask.cancel(true);
      activity.infoTask = null;
      activity.pendingTrackInfoItem = null;
      activity.removeDialog(3);
    }
  }
}
