package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111348$AudioCacheServiceReceiver
        extends BroadcastReceiver {

    /**
     * The activity to update
     */
    Audio111348 activity;


    /**
     * Updates the caching status and progress display whenever a broadcast arrives.
     *
     * @param context from context from which broadcast is sent
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        activity.updateCachingStatusAndProgress();
    }
}
