package com.braneno.bus.telolet.terlengkap;

// Audio111308, on the UI thread: a track's file could not be read; shows the track-info dialog with what the track knows.
final class ErrorRunnable111308 implements Runnable {
    final Audio111308 activity;
    final AudioItem item;

    ErrorRunnable111308(Audio111308 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
