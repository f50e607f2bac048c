/*
 * Refreshes track info on the activity held in its field whenever a broadcast it is registered for
 * arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111389$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio111389 activity;


    @Override
    public void onReceive(Context context, Intent intent) {

        activity.updateTrackInfo();

    }

}
