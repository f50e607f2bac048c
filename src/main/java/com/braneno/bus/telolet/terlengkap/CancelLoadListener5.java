/*
 * When the loading dialog is cancelled, cancels the activity's running task with interruption,
 * clears the task and the pending item, and removes dialog 3; with no running task it does
 * nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadListener5 implements DialogInterface.OnCancelListener {
  final Audio111342 activity;

  CancelLoadListener5(Audio111342 paramAudio111342) {
    this.activity = paramAudio111342;
  }

  public final void onCancel(DialogInterface paramDialogInterface) {
    if (activity.runningTask != null) {
      activity.runningTask.cancel(true);
      Audio111342.clearRunningTask(activity);
      Audio111342.clearPendingItem(activity);
      activity.removeDialog(3);
    }
  }
}
