package com.braneno.bus.telolet.terlengkap;

/**
 * TrackInfoUpdater. Shows the track info dialog of Audio111340 with
 * only the item's own title and tags filled in.
 */
final class TrackInfoUpdater
        implements Runnable {


    final Audio111340 audio;
    final AudioItem item;

    TrackInfoUpdater(Audio111340 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Dismiss the loading dialog
        audio.removeDialog(3);

        audio.loadTask = null;
        audio.pendingTrackItem = null;

        // Populate the track info fields, leaving the rest empty
        audio.trackTitle = item.getTitle();
        audio.trackAlbum = "";
        audio.trackArtist = "";
        audio.trackGenre = "";
        audio.trackDate = "";
        audio.trackTags = item.getDescription();

        audio.trackInfoDialogOpen = true;


        // Show the track info dialog
        audio.showDialog(2);
    }
}
