/*
 * Matches ringtone-service broadcasts against a ringtone-set action and an error action, and takes
 * no action on either.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* Broadcast receiver class for intents from the SetRingtoneService.
*/
public class Audio111350$SetRingtoneReceiver extends BroadcastReceiver
{
    /**
     * Given at construction and kept for the receiver's lifetime.
     */
    final Audio111350 activity;

    public Audio111350$SetRingtoneReceiver(Audio111350 activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null action equals neither constant, so it is ignored like any other unmatched action.
        String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        }
        else
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action))
        {
        }
    }

}
