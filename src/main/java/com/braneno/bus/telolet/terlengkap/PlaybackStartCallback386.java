package com.braneno.bus.telolet.terlengkap;

final class PlaybackStartCallback386 implements TrackInfoListener2 {
    final Audio111386 audio;
    final AudioItem item;

    PlaybackStartCallback386(Audio111386 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        audio.removeDialog(3);
        Audio111386.clearTrackInfo(audio);
        audio.trackInfoTitle = item.getTitle();
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoYear = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoArtist = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoUrl = item.getUrl();
        Audio111386.refreshTrackInfo(audio);
        audio.showingTrackInfo = true;
        Audio111386.prepareTrackInfo(audio);
        audio.showDialog(2);
    }
}
