/*
 * Matches the two SetRingtoneService results, RINGTONE_SET and ERROR, but takes no action on
 * either, so receiving them leaves the activity unchanged.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver to receive results from the SetRingtoneService.
public class Audio111364$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio111364 audioActivity;

    public Audio111364$SetRingtoneReceiver(Audio111364 audioactivity) {
        super();
        audioActivity = audioactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
