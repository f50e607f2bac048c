/*
 * Receives the success and error broadcasts of SetRingtoneService for the Audio111376 activity and
 * takes no action on either.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111376$SetRingtoneReceiver extends BroadcastReceiver
   {
      final Audio111376 activity;

      /** Creates a SetRingtoneReceiver with a reference to the Audio111376 activity. */
      public Audio111376$SetRingtoneReceiver(Audio111376 activity) { this.activity = activity; }

      @Override
      public void onReceive(Context context, Intent intent)
      {
         String action = intent.getAction();

         // Both known actions are matched and ignored, and any other action falls through with no
         // effect.
         if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
         { /* do nothing */ }
         else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) { /* do nothing */ }
      }
   }
