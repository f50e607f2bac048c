/*
 * Swaps the loading dialog for the track info dialog: it removes dialog 3, fills the metadata
 * through showMetadata, resets the scroll offset to the top and shows dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

final class PlayTrackRunnable111353 implements Runnable {
    final Audio111353 audio;
    final AudioItem item;
    final TrackMetadata callback;

	PlayTrackRunnable111353(Audio111353 a, AudioItem i, TrackMetadata c) {
        this.audio = a;
        this.item = i;
        this.callback = c;
    }
    
    public final void run() {
        audio.removeDialog(3);
        audio.showMetadata(item, callback);
        audio.trackInfoScrollY = 0;
        
        // This flag is set before showDialog; the OK and cancel listeners clear it again.
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
