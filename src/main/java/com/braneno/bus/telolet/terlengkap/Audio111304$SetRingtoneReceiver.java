package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Audio111304's receiver of the SetRingtoneService's broadcasts: as in every screen, it takes no action on them.
public class Audio111304$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111304 activity;

    public Audio111304$SetRingtoneReceiver(Audio111304 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // nothing to do when the sound was set
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
            // errors of the service are not shown here
        }
    }
}
