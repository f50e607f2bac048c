/*
 * Broadcast receiver that ignores the intent's contents and asks its Audio111305 to refresh its
 * external write folder.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111305$AudioCacheServiceReceiver extends BroadcastReceiver {
/**
 * Must be set before any broadcast arrives, because onReceive uses it without a null check.
 */
Audio111305 self;

        @Override
        public void onReceive(Context context, Intent intent) {
        	self.updateExternalWriteFolder();        	
        }
    }
