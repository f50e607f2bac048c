/*
 * Forwards each received broadcast, whatever its intent, to updateCacheStatus on the Audio111396
 * instance held in the activity field.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111396$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio111396 activity;

    @Override
    public void onReceive(Context c, Intent i) {
        activity.updateCacheStatus();
    }
}
