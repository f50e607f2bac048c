package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver that keeps the audio cache service in sync.
 */
public class Audio111388$AudioCacheServiceReceiver extends BroadcastReceiver {
  /**
   * A reference to the activity.
   */
  Audio111388 activity;

  /**
   * Called when a broadcast arrives.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    activity.syncCacheService();
  }
}
