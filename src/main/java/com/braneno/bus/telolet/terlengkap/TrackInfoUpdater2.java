package com.braneno.bus.telolet.terlengkap;

/**
 * TrackInfoUpdater2. Shows the track info dialog of Audio111341 with
 * only the item's own title and tags filled in.
 */
final class TrackInfoUpdater2
        implements Runnable {


    final Audio111341 audio;
    final AudioItem item;

    TrackInfoUpdater2(Audio111341 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Dismiss the loading dialog
        audio.removeDialog(3);

        Audio111341.access$5000(audio);
        Audio111341.access$5300(audio);

        // Populate the track info fields, leaving the rest empty
        audio.trackTitle = item.getTitle();
        audio.trackAlbum = "";
        audio.trackArtist = "";
        audio.trackGenre = "";
        audio.trackDate = "";
        audio.trackTags = item.getTags();

        Audio111341.access$4600(audio);
        audio.trackInfoDialogOpen = true;

        // Show the track info dialog
        audio.showDialog(2);
    }
}
