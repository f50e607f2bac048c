/*
 * Receives the ringtone service's result broadcasts for an activity, holding a reference to it and
 * matching the set and error action names, though neither match runs any code.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111347$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111347 activity;

    public Audio111347$SetRingtoneReceiver(Audio111347 audio111347) {
        super();
        activity = audio111347;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
            ;
        else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
