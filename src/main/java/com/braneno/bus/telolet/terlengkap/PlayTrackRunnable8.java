package com.braneno.bus.telolet.terlengkap;

/**
 * PlayTrackRunnable8 receives the loaded TrackMetadata for Audio111341.
 * It dismisses the loading dialog, hands the track to the activity,
 * marks and shows the track info dialog, and passes the item's key on.
 */
final class PlayTrackRunnable8
        implements Runnable {


    final Audio111341 audio;
    final AudioItem item;
    final TrackMetadata track;

    PlayTrackRunnable8(Audio111341 audio, AudioItem item, TrackMetadata track) {
        this.audio = audio;
        this.item = item;
        this.track = track;
    }

    @Override
    public final void run() {
        // Close the loading dialog
        audio.removeDialog(3);

        audio.postTrackInfo(item, track);

        audio.trackInfoDialogOpen = true;

        audio.showDialog(2);

    }
}
