/*
 * Checks broadcasts for the ringtone-set or ringtone-error action but does nothing for either, and
 * keeps the list screen it was built with.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111373$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111373 listActivity;

    public Audio111373$SetRingtoneReceiver(Audio111373 listActivity) {
        super();
        this.listActivity = listActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        }
    }

}
