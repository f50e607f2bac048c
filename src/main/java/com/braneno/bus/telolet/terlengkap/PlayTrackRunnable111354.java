/*
 * Swaps the loading dialog for the track info dialog of Audio111354: it removes dialog 3, fills
 * the metadata, resets the scroll offset and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable111354 implements Runnable {
    final Audio111354 audio;
    final AudioItem item;
    final TrackMetadata callback;

	PlayTrackRunnable111354(Audio111354 a, AudioItem i, TrackMetadata c) {
        this.audio = a;
        this.item = i;
        this.callback = c;
    }
    
    public final void run() {
        audio.removeDialog(3);
        audio.showMetadata(item, callback);
        audio.infoScrollY = 0;
        
        // Set before showDialog(2), so the flag is already true while the dialog is open.
        audio.trackInfoShown = true;
        audio.showDialog(2);
    }
}
