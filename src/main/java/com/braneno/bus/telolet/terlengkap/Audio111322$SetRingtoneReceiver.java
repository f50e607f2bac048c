/*
 * Listens for the ringtone service's result broadcasts, matching the action against a success
 * string and an error string. Neither branch has any statements, and the activity passed at
 * construction is kept in a final field.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111322$SetRingtoneReceiver extends BroadcastReceiver {

        private static final String RINGTONE_SET =
                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET";
        private static final String ERROR =
                "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR";

        final Audio111322 activity;

        public Audio111322$SetRingtoneReceiver(Audio111322 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RINGTONE_SET.equals(action)) {
            } else if (ERROR.equals(action)) {
            }
        }
    }
