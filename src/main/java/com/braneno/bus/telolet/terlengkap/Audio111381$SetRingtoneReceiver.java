/*
 * Tells apart the two ringtone-service outcomes, success and error, but both branches are empty
 * statements, so receiving either, or any other action, changes nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111381$SetRingtoneReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        final String action = intent.getAction();
        if (RINGTONE_SET.equals(action)) {
            ;
        }
        else if (ERROR.equals(action)) {
            ;
        }
    }
    
    public Audio111381$SetRingtoneReceiver(Audio111381 activity) {
        this.activity = activity;
    }
    
    final Audio111381 activity;

    /**
     * Compared by exact string equality against the incoming action.
     */
    private static final String RINGTONE_SET = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET";
    private static final String ERROR = "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR";
};
