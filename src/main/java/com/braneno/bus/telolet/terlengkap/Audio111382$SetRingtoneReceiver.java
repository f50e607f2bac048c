/*
 * Receives broadcasts for the Audio111382 instance it is built with and matches the ringtone-set
 * and error actions.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111382$SetRingtoneReceiver extends BroadcastReceiver
{
    /**
     * Passed in through the constructor.
     */
    final Audio111382 activity;

    public Audio111382$SetRingtoneReceiver(Audio111382 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // getAction() is called on the intent directly, so the intent must not be null.
        String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
            ;
        else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action))
            ;
    }
}
