/*
 * Compares each broadcast's action string against the ringtone service's set and error action
 * names, keeping a reference to the owning activity it was constructed with.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for the ringtone service's broadcasts; it takes no action on them.
public class Audio111357$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio111357 activity;

    public Audio111357$SetRingtoneReceiver(Audio111357 context)
    {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Calling equals on the literal rather than on the action means a null action simply fails
        // the match instead of throwing.
        if (!"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action);
        }
    }
}
