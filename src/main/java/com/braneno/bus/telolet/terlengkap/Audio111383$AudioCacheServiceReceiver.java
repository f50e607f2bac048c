/*
 * Receiver that, for every broadcast it gets whatever the action, asks the activity in its field
 * to update the cache status.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111383$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio111383 activity;

   @Override
   public void onReceive(Context context, Intent intent) {
      Audio111383 current = this.activity;
      activity.updateCacheStatus();
   }
}
