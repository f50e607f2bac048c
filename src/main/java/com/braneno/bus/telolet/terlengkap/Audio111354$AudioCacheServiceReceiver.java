/*
 * Broadcast receiver that calls refreshCacheStatus on its audio object for every broadcast it
 * receives, whatever the action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111354$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio111354 audio;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        audio.refreshCacheStatus();
    }
}
