/*
 * Listens for the ringtone service's success and error broadcasts for the Audio111308 activity.
 * Both actions are matched, but neither branch acts, so receiving them changes nothing on screen.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111308$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio111308 activity;

    public Audio111308$SetRingtoneReceiver(Audio111308 audio) {
        activity = audio;
    }

@Override
public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Ringtone results are not shown in the UI.
    if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
    } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
    }
}

}
