/*
 * Broadcast receiver holding its owning Audio111319 screen. It compares the action of each
 * ringtone service broadcast against the ringtone-set and error actions, and makes no other change
 * in the shown code.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111319$SetRingtoneReceiver extends BroadcastReceiver
{
  final Audio111319 owner;

  public Audio111319$SetRingtoneReceiver(Audio111319 paramAudio111319)
  {
    this.owner = paramAudio111319;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    if (!"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(str))
    {
      "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(str);
    }
  }
}
