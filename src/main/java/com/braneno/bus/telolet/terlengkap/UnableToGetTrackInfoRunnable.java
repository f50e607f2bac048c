package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

/**
 * Dismisses the loading dialog and shows a toast when track info could not be retrieved.
 */
class UnableToGetTrackInfoRunnable implements Runnable {
    final Audio111350 audio;

    UnableToGetTrackInfoRunnable(Audio111350 audio) {
        this.audio = audio;
    }

    public void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
