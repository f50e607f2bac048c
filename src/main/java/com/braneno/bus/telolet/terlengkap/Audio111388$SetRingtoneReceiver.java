package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for the results of the ringtone service.
 */
public class Audio111388$SetRingtoneReceiver extends BroadcastReceiver {
  /**
   * A reference to the activity.
   */
  final Audio111388 activity;
  
  /**
   * Constructor.
   * 
   * @param activity The activity this receiver reports to.
   */
  public Audio111388$SetRingtoneReceiver(Audio111388 activity) {
    super();
    this.activity = activity;
  }

  /**
   * Called when a broadcast arrives.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // The ringtone was set
    if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
      // Nothing to do.
    }
    // An error occurred
    else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
      // Nothing to do.
    }
  }
}
