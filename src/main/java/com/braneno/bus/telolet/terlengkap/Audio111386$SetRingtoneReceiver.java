/*
 * Receives broadcasts from the ringtone-setting service and keeps the activity passed to its
 * constructor; onReceive reads the intent's action and tests it against the service's RINGTONE_SET
 * and ERROR action names.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111386$SetRingtoneReceiver extends BroadcastReceiver {

final Audio111386 activity;

public Audio111386$SetRingtoneReceiver(Audio111386 activity) {
super();
this.activity = activity;
}

@Override
public void onReceive(Context context, Intent intent) {
String action = intent.getAction();
if (!"com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
"com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action);
}

} // end onReceive()

} // end class Audio111386$SetRingtoneReceiver
