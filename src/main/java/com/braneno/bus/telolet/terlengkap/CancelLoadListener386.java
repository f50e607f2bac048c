/*
 * When dialog 3 is cancelled while a track-info task exists, it cancels the task with
 * interruption, clears the task and pending item, and removes the dialog so it is rebuilt the next
 * time it is shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadListener386 implements android.content.DialogInterface.OnCancelListener {
    final Audio111386 audio;

    CancelLoadListener386(Audio111386 activity) {
        audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.pendingTrackInfoItem = null;
            audio.removeDialog(3);
        }
    }
}
