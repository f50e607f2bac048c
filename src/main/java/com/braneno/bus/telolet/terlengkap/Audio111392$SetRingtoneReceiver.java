package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//**********************************************
// SetRingtoneReceiver receiver class
//**********************************************
public class Audio111392$SetRingtoneReceiver extends BroadcastReceiver
{
   // Owning activity
   final Audio111392 owner;

   /**
    * Constructs a new SetRingtoneReceiver.
    *
    * @param owner owning activity
    */
   //---------------------------------------------
   public Audio111392$SetRingtoneReceiver(Audio111392 owner)
   //---------------------------------------------
   {
      this.owner = owner;
   }

   /**
    * Called when intent broadcast is received.
    * @param context context
    * @param intent intent
    */
   //---------------------------------------------
   @Override
   public void onReceive(Context context, Intent intent)
   //---------------------------------------------
   {
      // Get intent action
      final String action = intent.getAction();

      // RINGTONE_SET
      if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
      {
         // Nothing to do at this time
      }
      // ERROR
      else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action))
      {
         // Nothing to do at this time
      }
   }
}
