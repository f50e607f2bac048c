package com.braneno.bus.telolet.terlengkap;

/**
 * Shows the fully populated track info dialog (after metadata has been loaded).
 *
 * Removes the loading dialog, populates edit fields with the loaded data, prepares the
 * track info dialog, shows it and then fetches the track info for the item.
 */
class Audio111351PlayTrackRunnable implements Runnable {
    final Audio111351 audio;
    final AudioItem item;
    final TrackMetadata info;

    Audio111351PlayTrackRunnable(Audio111351 audio, AudioItem item, TrackMetadata info) {
        this.audio = audio;
        this.item = item;
        this.info = info;
    }

    public void run() {
        audio.removeDialog(3);

        audio.applyTrackMetadata(item, info);
        audio.prepareInfoDialog();

        audio.infoDialogOpen = true;
        audio.showDialog(2);
    }
}
