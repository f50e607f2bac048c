/*
 * Broadcast receiver tied to an Audio111397 owner that handles the ringtone service's RINGTONE_SET
 * and ERROR actions; in both cases onReceive takes no action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111397$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111397 owner;

    /*
     * Constructor
     *
     */
    public Audio111397$SetRingtoneReceiver(Audio111397 audio) {
        owner = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;

        // Any other action also falls through without effect.
        action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
            // Do nothing
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
            // Do nothing
        }
    }


}
