/*
 * Broadcast receiver bound to an Audio111329 instance that branches on two action strings sent by
 * a ringtone service, one for a ringtone being set and one for an error; any other action matches
 * neither branch.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for messages coming from this activity's associated
 * ringtone service.
 */
public class Audio111329$SetRingtoneReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor from the parent passed in.
     */
    final Audio111329 fragment;
    
    public Audio111329$SetRingtoneReceiver(Audio111329 parent) {
        fragment = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string alone selects the branch.
        final String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action))
        {
        }
    }
}
