/*
 * On any broadcast, asks the activity held in the package-private field to refresh its cache
 * status; the intent is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111342$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio111342 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio111342 audio111342 = activity;
        activity.updateCacheStatus();
    }
}
