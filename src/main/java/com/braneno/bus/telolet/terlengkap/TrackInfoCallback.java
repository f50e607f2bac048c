package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback
        implements TrackInfoListener2 {
    final Audio111375 audio;

    final AudioItem item;

    TrackInfoCallback(Audio111375 audio111375, AudioItem audioitem) {
        audio = audio111375;
        item = audioitem;
    }

    @Override
    public final void a(TrackInfo result) {
        audio.removeDialog(3);
        audio.clearTrackInfoFields();
        audio.trackInfoTitle = item.c();
        if (result != null) {
            audio.trackInfoArtist = result.c();
            audio.trackInfoAlbum = result.d();
            audio.trackInfoYear = result.e();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDetail = item.d();
        audio.prepareTrackInfoView();
        audio.showingTrackInfo = true;
        audio.clearTrackInfoTask();
        audio.showDialog(2);
    }
}
