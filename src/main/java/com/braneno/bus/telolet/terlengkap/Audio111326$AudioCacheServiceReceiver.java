/*
 * Forwards any received broadcast to the held Audio111326 so it refreshes lock-screen artwork.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111326$AudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * Must be set before a broadcast arrives; onReceive uses it unchecked.
     */
    Audio111326 activity;

    @Override
    public void onReceive(Context c, Intent i) {
        activity.updateLockScreenArtwork();
    }
}
