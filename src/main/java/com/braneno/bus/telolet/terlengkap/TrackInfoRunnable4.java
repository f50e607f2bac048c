package com.braneno.bus.telolet.terlengkap;

final class TrackInfoRunnable4 implements Runnable {
    final Audio111389 activity;
    final AudioItem item;

    TrackInfoRunnable4(Audio111389 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio111389.clearTrackInfo(activity);
        Audio111389.resetTrackInfoState(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoPath = item.getPath();
        Audio111389.updateTrackDisplay(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
