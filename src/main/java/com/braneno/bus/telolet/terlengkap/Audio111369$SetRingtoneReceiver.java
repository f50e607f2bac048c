/*
 * Holds an Audio111369 host and matches the ringtone-set and ringtone-error actions by string, but
 * both branches are empty, so receiving either one has no effect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111369$SetRingtoneReceiver extends BroadcastReceiver
{
  final Audio111369 host;

  public Audio111369$SetRingtoneReceiver(Audio111369 audioAct)
  {
    host = audioAct;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {

    final String action = intent.getAction();
    // Neither result triggers any action here
    if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
    {
    } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
    }
  }

}
