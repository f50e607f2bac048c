/*
 * Re-enables the host's audio widgets on every broadcast it receives, whatever the action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111369$AudioCacheServiceReceiver extends BroadcastReceiver
{
  Audio111369 host;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    host.enableAudioWidgets();
  }

}
