/*
 * Forwards every broadcast to the activity's onPlaylistReady, ignoring the action and extras.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* Broadcast receiver class for intents from the AudioCacheService.
*/
public class Audio111350$AudioCacheServiceReceiver extends BroadcastReceiver
{
    /**
     * Not set by the constructor; it must be assigned before a broadcast arrives.
     */
    Audio111350 activity;

    public Audio111350$AudioCacheServiceReceiver()
    {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.onPlaylistReady();

    }
}
