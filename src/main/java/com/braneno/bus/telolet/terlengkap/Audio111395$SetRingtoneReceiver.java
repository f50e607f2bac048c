/*
 * Receives the ringtone service's result broadcasts for the owner activity and tells a
 * RINGTONE_SET result from an ERROR by the intent action; neither branch changes the owner.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111395$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio111395 owner;

    public Audio111395$SetRingtoneReceiver(Audio111395 audio111395) {
        super();
        owner = audio111395;
    }

    @Override
    public void onReceive(Context context, android.content.Intent intent) {
        String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
