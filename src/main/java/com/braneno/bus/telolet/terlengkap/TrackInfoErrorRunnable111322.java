package com.braneno.bus.telolet.terlengkap;

// Audio111322, on the UI thread: a track's file could not be read; shows the track-info dialog with what the track knows.
final class TrackInfoErrorRunnable111322 implements Runnable {
    final Audio111322 activity;
    final AudioItem item;

    TrackInfoErrorRunnable111322(Audio111322 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.gettingTrackInfo = null;
        activity.metadataTask = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
