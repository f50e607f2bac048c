/*
 * Broadcast receiver built with an Audio111346 owner that matches incoming intent actions against
 * the ringtone-set and ringtone-error action strings.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111346$SetRingtoneReceiver extends BroadcastReceiver {
  final Audio111346 owner;
  
  public Audio111346$SetRingtoneReceiver(Audio111346 owner) {
    this.owner = owner;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    
    if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
    }
    else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
    }
  }
}
