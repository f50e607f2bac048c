/*
 * Refreshes the activity's cache status on every broadcast it receives, whatever the action;
 * audioActivity must be set before any arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver for the audio cache service.
public class Audio111364$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio111364 audioActivity;
    @Override
    public void onReceive(Context context, Intent intent) {
        audioActivity.updateCacheStatus();
    }
}
