/*
 * Clears the activity's infoDialogVisible flag when the dialog is cancelled instead of closed by a
 * button, so it is not treated as still shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelDialogListenerB implements DialogInterface.OnCancelListener {
    final Audio111333 audio;
    
    CancelDialogListenerB(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.audio.infoDialogVisible = false;
    }
}
