package com.braneno.bus.telolet.terlengkap;

// Audio111307, on the UI thread: a track's file could not be read; shows the track-info dialog with what the track knows.
final class TrackLoadFailedRunnable111307 implements Runnable {
    final Audio111307 activity;
    final AudioItem item;

    TrackLoadFailedRunnable111307(Audio111307 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio111307.clearPendingItem(activity);
        Audio111307.clearTrackLoadTask(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio111307.resetTrackInfoScrollY(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
