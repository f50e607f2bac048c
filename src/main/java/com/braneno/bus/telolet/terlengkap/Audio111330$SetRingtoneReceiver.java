/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts on behalf of Audio111330.
 * Both matched actions fall into empty branches, so receiving either has no further effect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111330$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111330 owner;

    public Audio111330$SetRingtoneReceiver(Audio111330 activity) {
        owner = activity;
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
