/*
 * Clears showingTrackInfo on any button press in the attached dialog, whichever button 'which'
 * names.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListener4 implements DialogInterface.OnClickListener
{
  final Audio111306 activity;
  DialogClickListener4(Audio111306 activity){
    this.activity = activity;
  }
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.showingTrackInfo = false;
  }
}
