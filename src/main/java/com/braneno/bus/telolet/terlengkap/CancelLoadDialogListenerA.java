package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadDialogListenerA implements DialogInterface.OnCancelListener {
    final Audio111332 audio;
    
    CancelLoadDialogListenerA(final Audio111332 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        if (this.audio.infoTask != null) {
            this.audio.infoTask.cancel(true);
            Audio111332.access$5300(this.audio);
            Audio111332.access$5000(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
