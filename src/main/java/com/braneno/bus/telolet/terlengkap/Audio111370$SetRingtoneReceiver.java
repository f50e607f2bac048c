/*
 * Keeps the activity passed to the constructor and, for each broadcast, compares the action with
 * the ringtone service's RINGTONE_SET and ERROR actions; neither comparison changes any state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111370$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio111370 activity;

    public Audio111370$SetRingtoneReceiver(Audio111370 audio)
    {
        this.activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action);
        }
    }
}
