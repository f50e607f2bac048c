package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

/**
 * Dismisses the loading dialog of Audio111340 and shows a toast that
 * the track info could not be loaded.
 */
final class TrackInfoErrorRunnable10
        implements Runnable {

    final Audio111340 audio;

    TrackInfoErrorRunnable10(Audio111340 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // Dismiss the loading dialog
        audio.removeDialog(3);

        // Show error toast
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
