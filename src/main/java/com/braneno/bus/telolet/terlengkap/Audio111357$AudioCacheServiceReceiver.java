package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for messages from the audio cache service; refreshes the activity's menu.
public class Audio111357$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio111357 activity;

    @Override
    public void onReceive(Context context, Intent intent) {

        Audio111357 audio111357 = activity;
        activity.refreshMenu();

    }
}
