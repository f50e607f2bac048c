/*
 * Button click handler that clears the activity's infoDialogVisible flag. The which argument is
 * ignored, so every button it is attached to acts the same.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissDialogListenerB implements DialogInterface.OnClickListener {
    final Audio111333 audio;
    
    DismissDialogListenerB(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.audio.infoDialogVisible = false;
    }
}
