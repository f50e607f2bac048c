/*
 * When dialog 3 is cancelled while a track-info task exists, it cancels the task with
 * interruption, clears the task and pendingItem, and removes the dialog so it is rebuilt when next
 * shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadListener387 implements android.content.DialogInterface.OnCancelListener {
    final Audio111387 audio;

    CancelLoadListener387(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.pendingItem = null;
            audio.removeDialog(3);
        }
    }
}
