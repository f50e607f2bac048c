package com.braneno.bus.telolet.terlengkap;

// Audio111326, on the UI thread: a track's file could not be read; shows the track-info dialog with what the track knows.
final class Audio111326ShowInfoRunnable implements Runnable {
    final Audio111326 audio;
    final AudioItem item;

    Audio111326ShowInfoRunnable(Audio111326 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.infoDialogShown = true;
        audio.showDialog(2);
    }
}
