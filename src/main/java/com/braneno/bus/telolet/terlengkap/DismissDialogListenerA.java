/*
 * Button click handler that clears the activity's infoDialogVisible flag. The which argument is
 * ignored, so every button it is attached to acts the same.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissDialogListenerA implements DialogInterface.OnClickListener {
    final Audio111332 audio;
    
    DismissDialogListenerA(final Audio111332 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.audio.infoDialogVisible = false;
    }
}
