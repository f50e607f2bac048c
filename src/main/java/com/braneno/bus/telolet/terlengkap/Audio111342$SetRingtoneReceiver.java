/*
 * Matches the ringtone service's success and error broadcasts for Audio111342, but neither action
 * does anything, and the activity held from construction goes unused.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111342$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio111342 activity;

    public Audio111342$SetRingtoneReceiver(Audio111342 audio111342) {
        super();
        activity = audio111342;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        }
        else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        }
    }

}
