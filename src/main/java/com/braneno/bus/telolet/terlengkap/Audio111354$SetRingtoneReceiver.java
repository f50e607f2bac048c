/*
 * Broadcast receiver tied to the Audio111354 given to its constructor; it tells the ringtone-set
 * broadcast from the error broadcast by action and ignores all other actions.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111354$SetRingtoneReceiver extends BroadcastReceiver {

    private static final String BROADCAST_RINGTONE_SET = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET";
    private static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR";

    public Audio111354$SetRingtoneReceiver(Audio111354 audio){
        super();
        this.audio = audio;
    }

    final Audio111354 audio;

    @Override
    public void onReceive(Context context, Intent intent){
        // Calling equals on the constant means a null action matches neither branch and throws
        // nothing.
        final String action = intent.getAction();
        if (BROADCAST_RINGTONE_SET.equals(action)){

        }
        else if (BROADCAST_ERROR.equals(action)){

        }
    }
}
