/*
 * Hands every broadcast it receives, whatever its action, to the activity's createAudioCache. The
 * activity field must be assigned before this receiver is registered.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111312$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio111312 activity;
		
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.createAudioCache();
    }
}
