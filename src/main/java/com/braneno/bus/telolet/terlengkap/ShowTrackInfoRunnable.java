package com.braneno.bus.telolet.terlengkap;

/**
 * Shows the track info dialog with only the item's title and URL filled in.
 */
class ShowTrackInfoRunnable implements Runnable {
    final Audio111350 audio;

    final AudioItem item;

    ShowTrackInfoRunnable(Audio111350 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    public void run() {
        // Remove old loading dialog
        audio.removeDialog(3);

        // Clear fields
        audio.pendingItem = null;

        audio.infoTask = null;

        // Populate with defaults
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();

        // Prepare and show the dialog
        audio.scrollY = 0;

        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
