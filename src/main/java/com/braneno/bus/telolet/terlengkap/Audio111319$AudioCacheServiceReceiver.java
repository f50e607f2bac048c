/*
 * Broadcast receiver that asks its owning Audio111319 to refresh its cache status whenever any
 * broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111319$AudioCacheServiceReceiver extends BroadcastReceiver
{
  Audio111319 owner;

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    owner.updateCacheStatus();
  }
}
