/*
 * Calls the owner's updateCacheStatus for every broadcast it receives, ignoring the action and
 * extras; owner has to be assigned before any broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111395$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio111395 owner;

    @Override
    public void onReceive(Context context, android.content.Intent intent) {
        owner.updateCacheStatus();
    }
}
