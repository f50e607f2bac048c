package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Handles broadcasts from the SetRingtoneService.
// It sends RINGTONE_SET and ERROR broadcasts; neither needs handling here.
public class Audio111372$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111372 activity;

    public Audio111372$SetRingtoneReceiver(Audio111372 audio) {
        activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
