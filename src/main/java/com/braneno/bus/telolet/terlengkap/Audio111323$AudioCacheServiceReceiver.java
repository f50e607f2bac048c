/*
 * On every broadcast, whatever its action, calls updateCacheViews on the owning Audio111323.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111323$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111323 owner;

  @Override
  public void onReceive(Context context, Intent intent) {
  	owner.updateCacheViews();
  }
}
