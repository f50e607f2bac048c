/*
 * Refreshes the list screen in listActivity on every broadcast it receives, whatever the action or
 * extras.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111373$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio111373 listActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        listActivity.refreshList();
    }

}
