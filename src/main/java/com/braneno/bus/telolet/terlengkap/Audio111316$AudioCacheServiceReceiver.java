package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//--------------------------------------------------------------------------------------------------
//
// AudioCacheServiceReceiver
//
// Refreshes the caching status shown by the activity when the audio cache service broadcasts.
//
//--------------------------------------------------------------------------------------------------

public class Audio111316$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio111316 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshCacheStatus();
    }
}
