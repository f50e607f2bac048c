package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

// Audio111385, on the UI thread: no track to describe; closes the progress dialog and says so.
final class NullItemRunnable111385 implements Runnable {
    final Audio111385 audio;

    NullItemRunnable111385(Audio111385 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
