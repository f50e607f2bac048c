/*
 * Forwards every broadcast it receives, whatever its action or extras, to the activity's
 * afterCacheServiceAction method.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Handles broadcasts from the AudioCacheService.
public class Audio111372$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio111372 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.afterCacheServiceAction();
    }
}
