package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Audio111304's receiver of AudioCacheService's broadcasts: syncs the tracks' cache states.
public class Audio111304$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio111304 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateCacheStatus();
    }
}
