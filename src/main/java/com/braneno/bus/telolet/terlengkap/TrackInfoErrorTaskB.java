/*
 * Removes dialog 3 and shows a long toast (duration 1, Toast.LENGTH_LONG) with the
 * unable_to_get_track_info message.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorTaskB implements Runnable {
    final Audio111333 audio;
    
    TrackInfoErrorTaskB(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, 1).show();
    }
}
