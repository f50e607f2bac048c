/*
 * Refreshes the activity's cache progress bar on every broadcast, whatever its action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111381$AudioCacheServiceReceiver extends BroadcastReceiver {

    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        activity.refreshCacheProgressBar();
    }

    /**
     * Must be assigned before any broadcast arrives; onReceive dereferences it without a check.
     */
    Audio111381 activity;
};
