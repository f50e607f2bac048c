/*
 * Broadcast receiver tied to an Audio111349 activity given at construction, which matches the
 * ringtone service's RINGTONE_SET and ERROR actions by exact string.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111349$SetRingtoneReceiver extends BroadcastReceiver {
        /**
         * Kept for the receiver's lifetime.
         */
        final Audio111349 activity;

        public Audio111349$SetRingtoneReceiver(Audio111349 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
    
            // Any action other than these two is ignored.
            if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
            }
            else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }
