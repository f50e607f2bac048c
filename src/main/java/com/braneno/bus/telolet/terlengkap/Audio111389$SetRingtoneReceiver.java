/*
 * Keeps the activity it was built with and tells the ringtone-set and ringtone-error broadcasts
 * apart, but takes no action for either, so receiving them changes nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111389$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111389 activity;

    public Audio111389$SetRingtoneReceiver(Audio111389 activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        // Both ringtone broadcasts are currently ignored
        if("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        }
        else if("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        }

    }
}
