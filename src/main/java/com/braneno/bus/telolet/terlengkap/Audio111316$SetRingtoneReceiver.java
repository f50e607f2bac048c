/*
 * Reads the action of each broadcast for the ringtone service and compares it with the
 * ringtone-set and error action names; neither outcome calls the activity held since construction.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//--------------------------------------------------------------------------------------------------
//
// SetRingtoneReceiver
//
// Listens for broadcasts from the ringtone service.
//
//--------------------------------------------------------------------------------------------------
public class Audio111316$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio111316 activity;
    public Audio111316$SetRingtoneReceiver (Audio111316 activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action, including null, passes both comparisons without throwing, because equals is
        // called on the constant string.
        final String action = intent.getAction();
        if (!"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action);
        }
    };
};
