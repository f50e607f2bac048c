package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111326$SetRingtoneReceiver extends BroadcastReceiver {
		/** Activity owner which registered this broadcast receiver. */
		final Audio111326 activity;

		/**
		 * Constructor.
		 * @param activity the Activity owner which registered this broadcast receiver.
		 */
		public Audio111326$SetRingtoneReceiver(final Audio111326 activity) {
			this.activity = activity;
        }

        /**
         * Receive broadcast messages.
         * @param c a suitable application or Activity context.
         * @param i the intent used to broadcast the message.
         */
        @Override
        public void onReceive(Context c, Intent i) {
            final String action = i.getAction();

            // Both results are currently ignored
            if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }
