package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback3 implements TrackInfoListener2 {
    final Audio111389 activity;
    final AudioItem item;

    TrackInfoCallback3(Audio111389 audio, AudioItem audioItem) {
        activity = audio;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        Audio111389.clearTrackInfo(activity);
        activity.trackInfoTitle = item.getTitle();
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoPath = item.getPath();
        Audio111389.updateTrackDisplay(activity);
        activity.showingTrackInfo = true;
        Audio111389.resetTrackInfoState(activity);
        activity.showDialog(2);
    }
}
