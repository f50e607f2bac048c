/*
 * Calls refreshCacheStatus on the activity field for each broadcast it receives; no constructor
 * sets that field, so it must be assigned before registration.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111386$AudioCacheServiceReceiver extends BroadcastReceiver {

Audio111386 activity;

@Override
public void onReceive(Context context, Intent intent) {
activity.refreshCacheStatus();

} // end onReceive()

} // end class Audio111386$AudioCacheServiceReceiver
