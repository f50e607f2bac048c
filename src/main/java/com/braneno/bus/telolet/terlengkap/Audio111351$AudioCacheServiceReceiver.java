/*
 * Forwards every broadcast it receives to its owner's updateCacheStatus, ignoring the action and
 * extras.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111351$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio111351 owner;

   @Override
   public void onReceive(Context context, Intent intent) {
      owner.updateCacheStatus();
   }
}
