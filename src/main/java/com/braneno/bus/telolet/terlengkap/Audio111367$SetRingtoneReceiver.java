/*
 * Listens for ringtone-setting result broadcasts for the Audio111367 instance passed to its
 * constructor, telling the success and error actions apart but taking no step for either.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111367$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio111367 activity;

    public Audio111367$SetRingtoneReceiver(Audio111367 audio)
    {
        this.activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action falls through unhandled.
        String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            // No action taken.
        }
        else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action))
        {
            // No action taken.
        }
    }
}
