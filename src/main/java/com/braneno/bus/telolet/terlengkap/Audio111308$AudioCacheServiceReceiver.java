package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the cache UI whenever its broadcast arrives.
 */
public class Audio111308$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio111308 activity;

@Override
public void onReceive(Context context, Intent intent) {
    activity.refreshCache();
}

}
