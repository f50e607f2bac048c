package com.braneno.bus.telolet.terlengkap;

/**
 * Shows the fully populated track info dialog (after metadata has been loaded).
 *
 * Removes the loading dialog, populates edit fields with the loaded data, prepares the
 * track info dialog, shows it and then fetches the track info for the item.
 */
class PlayTrackRunnable10 implements Runnable {
    final Audio111350 audio;
    final AudioItem item;
    final TrackMetadata info;

    PlayTrackRunnable10(Audio111350 audio, AudioItem item, TrackMetadata info) {
        this.audio = audio;
        this.item = item;
        this.info = info;
    }

    public void run() {
        audio.removeDialog(3);

        audio.postTrackInfo(item, info);
        audio.scrollY = 0;

        audio.showingTrackInfo = true;
        audio.showDialog(2);

    }
}
