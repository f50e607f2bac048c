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
            Audio111333.access$5300(this.audio);
            Audio111333.access$5000(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
