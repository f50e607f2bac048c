package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver to respond to notifications from the audio cache service
 */
public class Audio111379$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio111379 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshCacheState();
    }

    ;
}
