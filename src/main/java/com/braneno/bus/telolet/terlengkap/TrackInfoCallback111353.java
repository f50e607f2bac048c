package com.braneno.bus.telolet.terlengkap;

final class TrackInfoCallback111353 implements TrackInfoListener2 {
    final Audio111353 audio;
    final AudioItem item;

    TrackInfoCallback111353(Audio111353 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    @Override
    public final void onInfoLoaded(TrackInfo info) {
        audio.removeDialog(3);
        Audio111353.clearMetadata(audio);
        audio.trackInfoTitle = item.getTitle();
        
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        
        audio.trackInfoShoutcast = "";
        audio.trackInfoUrl = item.getUrl();
        
        Audio111353.refreshPlaybackUi(audio);
        audio.showingTrackInfo = true;
        Audio111353.hideTrackInfo(audio);
        audio.showDialog(2);
    }
}
