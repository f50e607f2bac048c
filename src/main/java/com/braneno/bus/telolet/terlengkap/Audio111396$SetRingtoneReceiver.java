/*
 * Receives the ringtone-setting service's broadcasts for the activity and separates the success
 * action from the error action by exact string comparison.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111396$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111396 activity;

    public Audio111396$SetRingtoneReceiver(Audio111396 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        String action = i.getAction();
        // Any action other than RINGTONE_SET falls through to the comparison with ERROR.
        if (!"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action);
        }
    }
}
