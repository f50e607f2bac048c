/*
 * Forwards every broadcast it receives to the activity's cache-status refresh and ignores the
 * intent; its owner must assign the activity field before the first broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111338$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio111338 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.updateCacheStatus();
    }
}
