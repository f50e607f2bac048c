/*
 * Holds the audio screen passed to its constructor and matches incoming broadcasts against the
 * ringtone service's success and error actions. Both branches are empty and other actions fall
 * through, so a received broadcast changes no state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111307$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111307 audio;

	public Audio111307$SetRingtoneReceiver(Audio111307 audio) {
		this.audio = audio;
	}

	@Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Neither result of the ringtone service is acted upon.
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET"
            .equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR"
                .equals(action)) {
		    }
	}
}
