/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener5 implements DialogInterface.OnCancelListener
{
  final Audio111306 activity;
  DialogCancelListener5(Audio111306 activity){
    this.activity = activity;
  }
  @Override
  public final void onCancel(DialogInterface dialog) {
    activity.showingTrackInfo = false;
  }
}
