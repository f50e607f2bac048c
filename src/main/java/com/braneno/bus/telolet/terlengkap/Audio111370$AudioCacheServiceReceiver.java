/*
 * Calls updateCacheStatus on the activity for every broadcast it receives, whatever the action;
 * activity must be assigned before any broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111370$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio111370 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.updateCacheStatus();
    }
}
