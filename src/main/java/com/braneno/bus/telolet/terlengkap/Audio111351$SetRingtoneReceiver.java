/*
 * Receives the ringtone service's result broadcasts and tells RINGTONE_SET apart from ERROR by
 * action, but takes no step in either branch.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111351$SetRingtoneReceiver extends BroadcastReceiver {
   /**
    * Set once in the constructor and kept for the receiver's whole life.
    */
   final Audio111351 owner;

   public Audio111351$SetRingtoneReceiver(Audio111351 audio) {
      this.owner = audio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
         ;
      } else if("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
         ;
      }
   }
}
