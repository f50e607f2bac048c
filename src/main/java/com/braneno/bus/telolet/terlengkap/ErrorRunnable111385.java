package com.braneno.bus.telolet.terlengkap;

// Audio111385, on the UI thread: a track's file could not be read; shows the track-info dialog with what the track knows.
final class ErrorRunnable111385 implements Runnable {
    final Audio111385 audio;
    final AudioItem item;

    ErrorRunnable111385(Audio111385 audio, AudioItem item) {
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
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
