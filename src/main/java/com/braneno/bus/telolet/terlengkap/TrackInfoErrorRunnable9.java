/*
 * Runs when track info cannot be fetched. It removes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string in the activity.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable9 implements Runnable {

    final Audio111339 audio;

    TrackInfoErrorRunnable9(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        
        Toast toast = Toast.makeText(
            audio, 
            R.string.unable_to_get_track_info, 
            Toast.LENGTH_LONG
        );
        toast.show();
    }
}
