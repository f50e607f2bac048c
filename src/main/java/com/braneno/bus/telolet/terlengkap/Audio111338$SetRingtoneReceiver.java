/*
 * Reads the action of each broadcast it receives and compares it against the ringtone service's
 * RINGTONE_SET and ERROR actions; no outcome of that comparison touches the held activity or any
 * other state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111338$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio111338 activity;

    public Audio111338$SetRingtoneReceiver(Audio111338 audio111338)
    {
        super();
        this.activity = audio111338;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action) && "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action));
    }
}
