/*
 * Keeps the Audio111323 passed at construction and checks each broadcast's action against the two
 * SetRingtoneService result strings, set and error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111323$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111323 owner;
  public Audio111323$SetRingtoneReceiver(Audio111323 o) {
  	owner = o;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
  	final String action = intent.getAction();
  	if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
  	} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
  	}
  }
}
