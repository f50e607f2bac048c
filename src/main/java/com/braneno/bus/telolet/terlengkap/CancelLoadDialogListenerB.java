/*
 * On cancel of the dialog, stops the running info task (interrupting it), drops the pending track
 * item, clears the task reference and removes dialog 3. With no task running it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadDialogListenerB implements DialogInterface.OnCancelListener {
    final Audio111333 audio;
    
    CancelLoadDialogListenerB(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        if (this.audio.infoTask != null) {
            this.audio.infoTask.cancel(true);
            this.audio.pendingTrackItem = null;
            this.audio.infoTask = null;
            this.audio.removeDialog(3);
        }
    }
}
