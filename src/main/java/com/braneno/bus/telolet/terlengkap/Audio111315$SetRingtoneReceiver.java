/*
 * Receives broadcasts for the Audio111315 instance given to its constructor and tells two actions
 * apart by exact string match.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111315$SetRingtoneReceiver
				extends BroadcastReceiver {

			final Audio111315 activity;

			public Audio111315$SetRingtoneReceiver(Audio111315 activity) {
				super();

				this.activity = activity;
			}

			@Override
				public void onReceive(Context context, Intent intent) {
					String act = intent.getAction();
					// Both branches hold no statements, so these two actions and any other leave
					// the activity unchanged.
					if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(act)) {
						// ringtone set
					} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(act)) {
						// error
					}
				}
		}
